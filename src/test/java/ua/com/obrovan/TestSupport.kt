package ua.com.obrovan

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Writes a PNG of the given pixels (rows of ARGB) and returns its Uri. */
fun imageOf(vararg rows: IntArray): Uri {
    val bitmap = Bitmap.createBitmap(rows[0].size, rows.size, Bitmap.Config.ARGB_8888)
    rows.forEachIndexed { y, row -> row.forEachIndexed { x, c -> bitmap.setPixel(x, y, c) } }
    val file = File.createTempFile("source", ".png", RuntimeEnvironment.getApplication().cacheDir)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(file)
}

fun solidImage(width: Int, height: Int, color: Int) = imageOf(*Array(height) { IntArray(width) { color } })

/**
 * Runs the main looper until the condition holds, while IO work finishes on its threads. The first
 * SQLite use in a run loads its native library, which may take seconds.
 */
fun waitFor(condition: () -> Boolean) {
    repeat(1500) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(10)
    }
    assertTrue("timed out", condition())
}

/** What the gallery sheet hands to the screen that opened it. */
fun Fragment.pickFromGallery(vararg uris: Uri) {
    childFragmentManager.setFragmentResult("REQUEST_KEY_GALLERY", bundleOf("BUNDLE_KEY_IMAGES" to ArrayList(uris.toList())))
    shadowOf(Looper.getMainLooper()).idle()
}

/** Collects the Uri that a screen hands back under REQUEST_KEY_IMAGE. */
fun Fragment.savedUris(): MutableList<Uri> {
    val saved = mutableListOf<Uri>()
    parentFragmentManager.setFragmentResultListener("REQUEST_KEY_IMAGE", this) { _, bundle ->
        saved += bundle.getParcelable<Uri>("BUNDLE_KEY_IMAGE_URI")!!
    }
    return saved
}

/** Taps the open screen's toolbar button with this label. */
fun ua.com.obrovan.view.main.MainActivity.press(label: String) {
    val toolbar = findViewById<android.widget.LinearLayout>(R.id.toolbar)
    (0 until toolbar.childCount).map { toolbar.getChildAt(it) as android.widget.Button }.first { it.text == label }.performClick()
    supportFragmentManager.executePendingTransactions()
}
