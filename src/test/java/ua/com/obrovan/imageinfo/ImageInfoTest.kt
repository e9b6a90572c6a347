/*
 * Opens the info screen twice, for a 300×100 and a 2000×1000 solid image. Each image is handed
 * over as a fragment result under the gallery request key instead of going through the picker. The
 * test then expects the file name, a line with megapixels, resolution and size, and the
 * modification date in medium format. It goes back after each round, so the next round opens a
 * fresh screen.
 */
package ua.com.obrovan.imageinfo

import android.graphics.Color
import android.widget.TextView
import androidx.core.os.bundleOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import ua.com.obrovan.R
import ua.com.obrovan.open
import ua.com.obrovan.solidImage
import ua.com.obrovan.startApp
import ua.com.obrovan.waitFor
import java.io.File
import java.text.DateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ImageInfoTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun showsNameResolutionSizeAndDateOfThePickedImage() {
        val activity = startApp()
        for ((width, height) in listOf(300 to 100, 2000 to 1000)) {
            activity.open<androidx.fragment.app.Fragment>(R.string.menu_info)
            val uri = solidImage(width, height, Color.RED)
            activity.supportFragmentManager.setFragmentResult("REQUEST_KEY_GALLERY", bundleOf("BUNDLE_KEY_IMAGES" to arrayListOf(uri)))
            // Runs the pending delivery at once, so the fragment is in place to be looked up.
            activity.supportFragmentManager.executePendingTransactions()
            val screen = activity.supportFragmentManager.findFragmentById(R.id.container) as ImageInfoFragment
            val file = File(uri.path!!)
            val text = { id: Int -> screen.requireView().findViewById<TextView>(id).text.toString() }
            // The file name appearing marks that the result has been handled.
            waitFor { text(R.id.info_date) == file.name }
            // 300×100 = 30,000 pixels prints as 0.03, while 2000×1000 prints as 2.0, so the two
            // sizes show different numbers of decimals.
            val megapixels = if (width == 300) "0.03" else "2.0"
            // The size is the byte length divided by 1,048,576, printed with two decimals.
            assertEquals("$megapixels MP • $width x $height • ${"%.2f".format(file.length() / 1048576.0)} MB", text(R.id.info_count))
            assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(file.lastModified())), text(R.id.info_title))
            activity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
