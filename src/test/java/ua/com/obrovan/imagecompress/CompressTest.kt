/*
 * Drives the compress screen end to end under Robolectric. With nothing loaded, save must write
 * nothing. With a noisy image loaded, a save at quality 90 followed by one at quality 10 must give
 * a smaller second file. A tiny size setting must still give a one-pixel preview. The saved-URI
 * list from savedUris grows as saves finish, so each wait below counts its entries. Koin is
 * stopped after the test so the next test starts without a Koin context.
 */
package ua.com.obrovan.imagecompress

import android.graphics.Color
import android.net.Uri
import android.widget.SeekBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import ua.com.obrovan.R
import ua.com.obrovan.imageOf
import ua.com.obrovan.imagecompress.main.ImageCompressFragment
import ua.com.obrovan.open
import ua.com.obrovan.pickFromGallery
import ua.com.obrovan.savedUris
import ua.com.obrovan.startApp
import ua.com.obrovan.waitFor
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class CompressTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun lowerQualitySavesSmallerFile() {
        val activity = startApp()
        val screen = activity.open<ImageCompressFragment>(R.string.menu_compress)
        val saved = screen.savedUris()
        val save = screen.requireView().findViewById<android.view.View>(R.id.save)

        // Nothing loaded: save writes nothing and ends the loading.
        save.performClick()
        // With no file to write there is no URI to wait for, so the test waits for the progress
        // view to hide and then checks the list stayed empty.
        waitFor { !activity.findViewById<android.view.View>(R.id.progress).isShown }
        assertTrue(saved.isEmpty())

        val random = Random(1)
        // Red and green channels come from a fixed seed, so the pixels are noisy but the same on
        // every run, and the lossy file size really depends on quality.
        screen.pickFromGallery(imageOf(*Array(64) { IntArray(64) { Color.rgb(random.nextInt(256), random.nextInt(256), 0) } }))
        val quality = screen.requireView().findViewById<SeekBar>(R.id.quality)
        quality.progress = 90
        save.performClick()
        waitFor { saved.size == 1 }
        quality.progress = 10
        // The label follows the seek bar, so progress 10 reads 10%.
        assertEquals("10%", screen.requireView().findViewById<android.widget.TextView>(R.id.quality_text).text)
        save.performClick()
        waitFor { saved.size == 2 }
        // Destructuring takes the saved files in order: the 90 save first, then the 10 save.
        val (high, low) = saved.map { File(it.path!!).length() }
        assertTrue("$low < $high", low < high)

        // A size that takes the image below a pixel gives a one-pixel preview.
        screen.requireView().findViewById<SeekBar>(R.id.size).progress = 1
        val preview = screen.requireView().findViewById<android.widget.ImageView>(R.id.image)
        // The as? and ?. chain yields null while the image view holds no bitmap, so the wait keeps
        // polling instead of throwing.
        waitFor { (preview.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.width == 1 }
    }
}
