/*
 * Declares an image view with no added behaviour, built from a context, attributes and a default
 * style attribute.
 */
package ua.com.obrovan.image_maker

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class MakerImageView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatImageView(context, attrs, defStyleAttr) {

}
