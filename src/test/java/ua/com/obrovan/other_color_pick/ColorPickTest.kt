/*
 * Drives the app under Robolectric: the camera screen gets one synthetic NV21 frame of a single
 * colour, and the tests check its colour text, the format cycle, the format kept between visits,
 * copying and saving, then the palette's listing, copying, deleting and confirmed remove-all.
 * Saved colours are counted from the repository on a worker thread. Each test starts its own app.
 */
package ua.com.obrovan.other_color_pick

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.hardware.Camera
import android.os.AsyncTask
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import ua.com.obrovan.other_color_pick.data.ColorRepository
import ua.com.obrovan.other_color_pick.di.ColorPickScope
import ua.com.obrovan.R
import ua.com.obrovan.open
import ua.com.obrovan.press
import ua.com.obrovan.startApp
import ua.com.obrovan.view.main.MainActivity
import ua.com.obrovan.waitFor
import ua.com.obrovan.other_color_pick.camera.ColorPickFragment as CameraFragment
import ua.com.obrovan.other_color_pick.picker.ColorPickFragment as PaletteFragment
import ua.com.obrovan.other_color_pick.view.ColorPreviewView

@RunWith(RobolectricTestRunner::class)
class ColorPickTest {

    /** BT.601 video-range NV21 values that decode to pure red and pure blue. */
    private val red = Triple(82, 90, 240)
    private val blue = Triple(41, 241, 110)

    /** The colours in the database, read off the main thread as Room asks. */
    private fun savedCount() = Executors.newSingleThreadExecutor()
        .submit<Int> { ColorPickScope.getScope().get<ColorRepository>().dao.getAll().size }.get()

    /**
     * Registers camera 0 with default info so the shadow camera service has a camera to report.
     */
    @Before
    fun camera() = ShadowCamera.addCameraInfo(0, Camera.CameraInfo())

    @After
    fun tearDown() = stopKoin()

    /** Opens the camera screen and feeds it one frame of the colour; returns the shown text. */
    private fun MainActivity.showFrame(yuv: Triple<Int, Int, Int>): TextView {
        val screen = open<CameraFragment>(R.string.menu_color_pick)
        val container = screen.requireView().findViewById<FrameLayout>(R.id.picker_container)
        // The preview is added after the screen opens, so the test polls for it before taking its
        // camera.
        waitFor { container.getChildAt(0) is ColorPreviewView }
        val camera = (container.getChildAt(0) as ColorPreviewView).camera!!
        val size = camera.parameters.previewSize
        // NV21 is a full Y plane then one interleaved V/U pair per 2×2 block, so a frame is pixels
        // × 3/2 bytes; 640×480 takes 460800.
        val pixels = size.width * size.height
        val (y, u, v) = yuv
        // Past the luma bytes, even offsets are V and odd ones U, so every pixel decodes to the
        // one colour.
        shadowOf(camera).invokePreviewCallback(ByteArray(pixels * 3 / 2) {
            (if (it < pixels) y else if ((it - pixels) % 2 == 0) v else u).toByte()
        })
        return screen.requireView().findViewById(R.id.title_text)
    }

    @Test
    fun cameraColourInEachFormatKeptChoiceAndSave() {
        val activity = startApp()
        var title = activity.showFrame(red)
        assertEquals("HEX: #FF0000", title.text)
        // Each refresh press steps to the next format, and the text is read after each of the five
        // presses.
        val cycle = (1..5).map { activity.press(activity.getString(R.string.ic_refresh)); title.text.toString() }
        // For pure red, HSL lightness is (1 + 0)/2 = 50%, and XYZ is the sRGB matrix's red column,
        // 0.4124, 0.2126, 0.0193.
        assertEquals(listOf("RGB: 255, 0, 0", "HSV: 0, 100%, 100%", "HSL: 0, 100%, 50%", "CMYK: 0%, 100%, 100%, 0%", "XYZ: 41.2%, 21.3%, 1.9%"), cycle)

        // The format chosen last is kept for the next time the screen opens.
        activity.onBackPressed()
        // Reopening still shows XYZ; one more press wraps it to HEX.
        title = activity.showFrame(red)
        assertEquals("XYZ: 41.2%, 21.3%, 1.9%", title.text)
        activity.press(activity.getString(R.string.ic_refresh))
        assertEquals("HEX: #FF0000", title.text)

        (title.parent as android.view.View).performClick()
        // The check icon copies the shown text and saves the colour, whose count is polled off the
        // main thread.
        activity.press(activity.getString(R.string.ic_check))
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("HEX: #FF0000", clipboard.primaryClip!!.getItemAt(0).text)
        waitFor { savedCount() == 1 }
        activity.onBackPressed()
        val list = activity.open<PaletteFragment>(R.string.menu_palette).requireView().findViewById<RecyclerView>(R.id.recycler_list)
        waitFor { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun aPauseBeforeThePostedStartLeavesTheCameraClosedUntilResumed() {
        val activity = startApp()
        val screen = activity.open<CameraFragment>(R.string.menu_color_pick)
        val container = screen.requireView().findViewById<FrameLayout>(R.id.picker_container)
        val previews = { (0 until container.childCount).count { container.getChildAt(it) is ColorPreviewView } }
        // The screen goes off before the start that onResume posted has run.
        activity.supportFragmentManager.beginTransaction().setMaxLifecycle(screen, Lifecycle.State.STARTED).commitNow()
        // Idling runs the posted start; the latch on AsyncTask's serial executor runs only after
        // tasks queued there before it, and the second idle runs what those posted back.
        shadowOf(Looper.getMainLooper()).idle()
        val drained = CountDownLatch(1)
        AsyncTask.SERIAL_EXECUTOR.execute { drained.countDown() }
        drained.await()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, previews())

        // Lifting the cap back to RESUMED lets exactly one preview appear.
        activity.supportFragmentManager.beginTransaction().setMaxLifecycle(screen, Lifecycle.State.RESUMED).commitNow()
        waitFor { previews() == 1 }
    }

    @Test
    fun paletteListsCopiesDeletesAndRemovesAllOnlyWhenConfirmed() {
        val activity = startApp()
        // Each save must land before the camera screen is left for the next colour.
        for ((count, colour) in listOf(red, blue).withIndex()) {
            activity.showFrame(colour)
            activity.press(activity.getString(R.string.ic_check))
            waitFor { savedCount() == count + 1 }
            activity.onBackPressed()
        }
        val palette = activity.open<PaletteFragment>(R.string.menu_palette)
        val list = palette.requireView().findViewById<RecyclerView>(R.id.recycler_list)
        // Labels are sorted so the check ignores row order.
        val labels = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.label_text).text.toString() }.sorted() }
        waitFor { list.childCount == 2 }
        assertEquals(listOf("HEX: #0000FF", "HEX: #FF0000"), labels())

        val redRow = (0 until list.childCount).map(list::getChildAt).first { it.findViewById<TextView>(R.id.label_text).text == "HEX: #FF0000" }
        // The primary card copies the row's label; the second card deletes that colour.
        redRow.findViewById<android.view.View>(R.id.primary_card).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("HEX: #FF0000", clipboard.primaryClip!!.getItemAt(0).text)
        redRow.findViewById<android.view.View>(R.id.second_card).performClick()
        // Both the adapter count and the laid-out children must drop to one before the labels are
        // read.
        waitFor { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals(listOf("HEX: #0000FF"), labels())

        // Answering NEGATIVE keeps the one colour; POSITIVE then empties the list.
        for (answer in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
            activity.press(activity.getString(R.string.ic_remove_all))
            shadowOf(Looper.getMainLooper()).idle()
            // After idling, the newly shown dialog is the last DialogFragment among the palette's
            // child fragments.
            val dialog = palette.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog as AlertDialog
            dialog.getButton(answer).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            waitFor { list.adapter!!.itemCount == if (answer == DialogInterface.BUTTON_NEGATIVE) 1 else 0 }
        }
    }
}
