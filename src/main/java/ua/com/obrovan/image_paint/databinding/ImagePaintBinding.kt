/*
 * Wraps the inflated image_paint layout and finds its paint view, image, slider and tabs once,
 * when the binding is built.
 */
package ua.com.obrovan.image_paint.databinding

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import ua.com.obrovan.image_paint.R
import ua.com.obrovan.image_paint.view.FingerPaintImageView

/** The views of the image_paint layout. */
class ImagePaintBinding private constructor(val root: LinearLayout) {
    /**
     * The same object as root.
     */
    val container: LinearLayout = root
    val paintView: FingerPaintImageView = root.findViewById(R.id.paint_view)
    val imageView: ImageView = root.findViewById(R.id.image_view)
    val slider: Slider = root.findViewById(R.id.slider)
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)

    companion object {
        // With a null parent, the layout_ attributes of the XML root are not applied until the
        // view is added to a parent.
        fun inflate(inflater: LayoutInflater) =
            ImagePaintBinding(inflater.inflate(R.layout.image_paint, null, false) as LinearLayout)
    }
}
