package ua.com.obrovan.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import org.koin.java.KoinJavaComponent
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import java.io.File

fun Context.resolveColor(id: Int) = ColorUtils.resolveColor(this, id)

fun Context.getColorFromAttr(attr: Int) = ColorUtils.getColorFromAttr(this, attr)

fun Context.saveBitmap(bitmap: Bitmap) = ColorUtils.saveBitmap(this, bitmap)

/** Saves into the app's images folder, the file name starting with the prefix. */
fun Context.saveImage(bitmap: Bitmap, prefix: String) = ColorUtils.saveToUri(this, bitmap, File(filesDir, "images"), "${prefix}image")

fun Context.saveImageToCache(bitmap: Bitmap) = ColorUtils.saveToUri(this, bitmap, cacheDir, "share")

fun Context.tempUri(bitmap: Bitmap) = ColorUtils.saveToUri(this, bitmap, cacheDir, "temp")

/** Offers the image to the apps that take one; an app file goes out as a content Uri of the app's FileProvider. */
fun Context.share(uri: Uri) = startActivity(Intent.createChooser(
    Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, if (uri.scheme != "file") uri else
        FileProvider.getUriForFile(this, "ua.com.obrovan.fileprovider", File(uri.path!!))), null
).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

/** Hands the image straight to an app that sends it. */
fun Context.sendImage(uri: Uri) = startActivity(
    Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
)

fun Context.copyToClipboard(text: String) = ColorUtils.copyToClipboard(this, text)

/**
 * Bitmap and file helpers shared by the editors.
 */
object ColorUtils {

    fun getColorFromAttr(context: Context, attr: Int): Int =
        TypedValue().also { context.theme.resolveAttribute(attr, it, true) }.data

    /** The colour of a colour resource or of a theme attribute. */
    fun resolveColor(context: Context, id: Int): Int =
        if (context.resources.getResourceTypeName(id) == "attr") getColorFromAttr(context, id) else ContextCompat.getColor(context, id)

    fun appContext(): Context = KoinJavaComponent.get(Context::class.java)

    /** The version code of the installed app. */
    fun appBuildVersion(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    /** The app's default preferences. */
    fun getPreferences(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(KoinJavaComponent.get(Context::class.java))

    fun copyToClipboard(context: Context, text: String) =
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))

    fun vibrate(context: Context, role: AccessibilityRole) = context.vibrate(role.duration)

    fun vibrate(context: Context, milliseconds: Int) = context.vibrate(milliseconds.toLong())

    fun decodeBitmap(context: Context, uri: Uri): Bitmap? =
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }

    /** Saves the bitmap losslessly as PNG in the app's images folder. */
    fun saveToUri(context: Context, bitmap: Bitmap, dir: File = File(context.filesDir, "images"), prefix: String = "image"): Uri =
        save(bitmap, Bitmap.CompressFormat.PNG, 100, dir, prefix)

    fun saveBitmap(context: Context, bitmap: Bitmap): Uri = saveToUri(context, bitmap)

    fun saveToGallery(context: Context, bitmap: Bitmap): Uri = saveToUri(context, bitmap)

    /** Saves a JPEG at the given quality, scaled to size percent. */
    fun saveBitmap(context: Context, bitmap: Bitmap, quality: Int, size: Int): Uri = save(
        Bitmap.createScaledBitmap(bitmap, maxOf(bitmap.width * size / 100, 1), maxOf(bitmap.height * size / 100, 1), true),
        Bitmap.CompressFormat.JPEG, quality, File(context.filesDir, "images"), "image"
    )

    private fun save(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int, dir: File, prefix: String): Uri {
        dir.mkdirs()
        val file = File.createTempFile(prefix, if (format == Bitmap.CompressFormat.PNG) ".png" else ".jpg", dir)
        file.outputStream().use { bitmap.compress(format, quality, it) }
        return Uri.fromFile(file)
    }
}
