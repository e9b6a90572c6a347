package ua.com.obrovan.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.QRCodeWriter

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

    /** The image scaled down or up so that its longer side is size pixels. */
    fun resize(image: Bitmap, size: Float, filter: Boolean): Bitmap = (size / maxOf(image.width, image.height)).let { scale ->
        Bitmap.createScaledBitmap(image, maxOf(1, (image.width * scale).toInt()), maxOf(1, (image.height * scale).toInt()), filter)
    }

    /**
     * A black on white QR code of the text, at least size pixels square, with the icon at its centre;
     * the highest error correction keeps it readable under the icon.
     */
    fun qrCode(text: String, size: Int, icon: Bitmap): Bitmap {
        val hints = mapOf(EncodeHintType.MARGIN to 0, EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H)
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE }
        return compose(Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888), icon)
    }
}
