package ua.com.obrovan.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas

object BitmapComposer {

    /** A copy of the background with the image drawn over its centre. */
    fun compose(background: Bitmap, image: Bitmap): Bitmap = background.copy(Bitmap.Config.ARGB_8888, true).also {
        Canvas(it).drawBitmap(image, (it.width - image.width) / 2f, (it.height - image.height) / 2f, null)
    }

    /** A square as wide as the image's longer side, in the theme's background colour. */
    fun createBackground(image: Bitmap, context: Context): Bitmap = maxOf(image.width, image.height).let { side ->
        Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).apply {
            eraseColor(ColorUtils.getColorFromAttr(context, android.R.attr.colorBackground))
        }
    }
}
