package ua.com.obrovan.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.TypedValue
import androidx.core.content.ContextCompat
import java.io.File

fun Context.resolveColor(id: Int) = ColorUtils.resolveColor(this, id)

fun Context.saveBitmap(bitmap: Bitmap) = ColorUtils.saveBitmap(this, bitmap)

/**
 * Bitmap and file helpers shared by the editors.
 */
object ColorUtils {

    fun getColorFromAttr(context: Context, attr: Int): Int =
        TypedValue().also { context.theme.resolveAttribute(attr, it, true) }.data

    /** The colour of a colour resource or of a theme attribute. */
    fun resolveColor(context: Context, id: Int): Int =
        if (context.resources.getResourceTypeName(id) == "attr") getColorFromAttr(context, id) else ContextCompat.getColor(context, id)

    fun vibrate(context: Context, role: AccessibilityRole) = context.vibrate(role.duration)

    fun vibrate(context: Context, milliseconds: Int) = context.vibrate(milliseconds.toLong())

    fun decodeBitmap(context: Context, uri: Uri): Bitmap? =
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }

    /** Saves the bitmap losslessly as PNG in the app's images folder. */
    fun saveToUri(context: Context, bitmap: Bitmap): Uri = save(context, bitmap, Bitmap.CompressFormat.PNG, 100)

    fun saveBitmap(context: Context, bitmap: Bitmap): Uri = saveToUri(context, bitmap)

    /** Saves a JPEG at the given quality, scaled to size percent. */
    fun saveBitmap(context: Context, bitmap: Bitmap, quality: Int, size: Int): Uri = save(
        context,
        Bitmap.createScaledBitmap(bitmap, maxOf(bitmap.width * size / 100, 1), maxOf(bitmap.height * size / 100, 1), true),
        Bitmap.CompressFormat.JPEG, quality
    )

    private fun save(context: Context, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): Uri {
        val dir = File(context.filesDir, "images").apply { mkdirs() }
        val file = File.createTempFile("image", if (format == Bitmap.CompressFormat.PNG) ".png" else ".jpg", dir)
        file.outputStream().use { bitmap.compress(format, quality, it) }
        return Uri.fromFile(file)
    }
}
