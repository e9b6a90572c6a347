package ua.com.obrovan.storage

import android.graphics.Bitmap
import android.net.Uri
import java.io.File

/** Keeps images as JPEG files in the given folder. */
object ImageStorage {

    fun saveImage(bitmap: Bitmap?, fileName: String, path: String, quality: Int): Uri {
        val file = File(path, fileName).apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap!!.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return Uri.fromFile(file)
    }
}
