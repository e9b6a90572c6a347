/*
 * Tests the style screen with two presets written to default shared preferences before the app
 * starts: Bright, with one filter entry, and Plain, with none. openStyles then reports GLES 2 to
 * the GPUImage shadow, opens the screen on a square of the source colour and waits for both preset
 * buttons. The first test switches presets and checks the preview's top-left pixel and the saved
 * file. The second shares Bright and decodes the QR code in the shared image back into a
 * FilterStyle. It then deletes the preset and leaves the screen while a save is still running.
 */
package ua.com.obrovan.imagestyle

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.robolectric.Shadows.shadowOf
import ua.com.obrovan.filter.impl.FilterStyle
import ua.com.obrovan.view.main.MainActivity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ua.com.obrovan.ShadowGPUImage
import ua.com.obrovan.imageOf
import ua.com.obrovan.imagestyle.style.ImageStyleFragment
import ua.com.obrovan.open
import ua.com.obrovan.pickFromGallery
import ua.com.obrovan.press
import ua.com.obrovan.savedUris
import ua.com.obrovan.startApp
import ua.com.obrovan.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGPUImage::class], instrumentedPackages = ["jp.co.cyberagent.android.gpuimage"])
class StyleTest {

    @After
    fun tearDown() = stopKoin()

    private val source = Color.rgb(100, 60, 60)

    /** Opens the style screen with two presets, Bright and Plain, on a square of the source colour. */
    private fun openStyles(side: Int): Pair<MainActivity, ImageStyleFragment> {
        // commit writes synchronously, so the presets are stored before the app starts. Both carry
        // build 1, which loadStyles(1) later accepts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("image_styles",
            """[{"appBuildVersion":1,"name":"Bright","filters":"2|0.2"},{"appBuildVersion":1,"name":"Plain","filters":""}]""").commit()
        val activity = startApp()
        ShadowGPUImage.reportGles2()
        val screen = activity.open<ImageStyleFragment>(R.string.menu_style)
        screen.pickFromGallery(imageOf(*Array(side) { IntArray(side) { source } }))
        // One button per preset.
        waitFor { screen.styles().childCount == 2 }
        return activity to screen
    }

    private fun ImageStyleFragment.styles() = requireView().findViewById<LinearLayout>(R.id.styles)

    @Test
    fun presetShowsItsFilterGroupAndSaveHandsItBack() {
        val (activity, screen) = openStyles(16)
        val saved = screen.savedUris()
        val styles = screen.styles()
        // Reads only pixel (0, 0); the square is one colour, so that pixel stands for the whole
        // preview.
        fun preview() = (screen.requireView().findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap.getPixel(0, 0)
        // Returns the names of all selected buttons, so having no selection or two selections
        // would show up as a mismatch.
        fun selected() = styles.children.filter { it.isSelected }.map { (it as Button).text.toString() }.toList()

        // The last preset starts selected; an empty filter list is the original image.
        assertEquals(listOf("Plain"), selected())
        assertEquals(source, preview())
        styles.getChildAt(0).performClick()
        assertEquals(listOf("Bright"), selected())
        // Each channel is 51 above the source, that is 0.2 × 255: 100 becomes 151 and 60 becomes
        // 111.
        val bright = Color.rgb(151, 111, 111)
        assertEquals(bright, preview())
        styles.getChildAt(1).performClick()
        assertEquals(source, preview())

        styles.getChildAt(0).performClick()
        activity.press("Done")
        waitFor { saved.size == 1 }
        // The saved file must hold the Bright colour exactly, so it is compared with no tolerance.
        assertEquals(bright, BitmapFactory.decodeFile(saved[0].path).getPixel(0, 0))
    }

    @Test
    fun presetSharedAsQrCodeAndDeleted() {
        val (activity, screen) = openStyles(200)
        screen.styles().getChildAt(0).performClick()
        activity.press("Share")
        val chooser = waitForStarted(activity)
        // The started intent is a chooser; the share intent sits inside its EXTRA_INTENT, and its
        // stream must be a content URI.
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        // Only the 100×100 area from (50, 50) is passed to the reader, so the code has to be found
        // within it.
        val qr = BitmapFactory.decodeStream(activity.contentResolver.openInputStream(uri)).let { Bitmap.createBitmap(it, 50, 50, 100, 100) }
        val pixels = IntArray(100 * 100).also { qr.getPixels(it, 0, 100, 0, 0, 100, 100) }
        // The reader works on the luminance of these pixels, and TRY_HARDER spends more effort
        // locating the code.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(100, 100, pixels))),
            mapOf(DecodeHintType.TRY_HARDER to true)).text
        // The code's text is the style as JSON, which Gson maps back to a FilterStyle.
        assertEquals("Bright", Gson().fromJson(text, FilterStyle::class.java).name)

        // Delete drops the picked preset, here as in the saved list.
        activity.press("Delete")
        // Deletion is checked both on screen and in preferences, through loadStyles.
        assertEquals(listOf("Plain"), screen.styles().children.map { (it as Button).text.toString() }.toList())
        assertEquals(listOf("Plain"), FilterStyle.loadStyles(1).map { it.name })

        // Leaving while the save runs: the file is still written, with no crash once it is.
        var crash: Throwable? = null
        // Exceptions reaching this thread's handler are stored instead of ending the run, so a
        // failure from the finished save can be asserted on.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        screen.styles().getChildAt(0).performClick()
        val images = java.io.File(activity.filesDir, "images")
        // Counts the existing files so the wait below can spot the new one.
        val before = images.list()?.size ?: 0
        activity.press("Done")
        // Back comes right after Done, so the screen is gone while the save runs.
        activity.onBackPressed()
        // Waits for both the new file and the main menu.
        waitFor { (images.list()?.size ?: 0) > before && activity.findViewById<LinearLayout>(R.id.menu).isShown }
        // The pause and the looper idle give any callback posted by the finished save a chance to
        // run now, while the handler still catches it.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Resets the handler so later code on this thread gets default handling.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(null, crash)
    }

    /**
     * Polls for the next started activity and returns it. nextStartedActivity hands each intent
     * out once, so the result is kept in a local.
     */
    private fun waitForStarted(activity: MainActivity): Intent {
        var intent: Intent? = null
        waitFor { intent = shadowOf(activity).nextStartedActivity; intent != null }
        return intent!!
    }
}
