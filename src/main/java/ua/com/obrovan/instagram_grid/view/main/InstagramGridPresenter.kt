package ua.com.obrovan.instagram_grid.view.main

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import ua.com.obrovan.util.ColorUtils

/**
 * Cuts the picked image into rows of three square tiles, row by row from the top left.
 */
class InstagramGridPresenter(val context: Context) {

    val images: MutableList<Bitmap> = mutableListOf()

    var image: Bitmap? = null
        private set

    fun setImage(uri: Uri) {
        image = ColorUtils.decodeBitmap(context, uri)
    }

    /** The largest centred grid of rows × 3 squares. Returns false with no image. */
    fun split(rows: Int): Boolean {
        val bitmap = image ?: return false
        val side = minOf(bitmap.width / 3, bitmap.height / rows)
        val left = (bitmap.width - side * 3) / 2
        val top = (bitmap.height - side * rows) / 2
        images.clear()
        for (row in 0 until rows) for (column in 0 until 3) {
            images += Bitmap.createBitmap(bitmap, left + column * side, top + row * side, side, side)
        }
        return true
    }
}
