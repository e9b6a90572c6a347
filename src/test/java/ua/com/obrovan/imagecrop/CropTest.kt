/*
 * Checks the crop screen in free mode and in 1:1 mode on a 400×300 image that is red on the left
 * and blue on the right. The Crop button is found by its text among the activity toolbar's
 * children, and the crop frame is the first overlay in the scene's second child. In free mode, a
 * synthetic drag of the frame's top-left corner to its centre must leave a 200×150 cut that is all
 * blue. Selecting the third tab must make the frame square and cut a 300-pixel square that spans
 * both colours. Each crop adds a URI to the saved list, which is read back through
 * ColorUtils.decodeBitmap.
 */
package ua.com.obrovan.imagecrop

import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import ua.com.obrovan.R
import ua.com.obrovan.image_maker.CropOverlay
import ua.com.obrovan.image_maker.OverlayContainer
import ua.com.obrovan.image_maker.SceneLayout
import ua.com.obrovan.imageOf
import ua.com.obrovan.imagecrop.main.ImageCropFragment
import ua.com.obrovan.open
import ua.com.obrovan.pickFromGallery
import ua.com.obrovan.savedUris
import ua.com.obrovan.startApp
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.waitFor

@RunWith(RobolectricTestRunner::class)
class CropTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun cropsToTheChosenRatioOrTheDraggedRectangle() {
        val activity = startApp()
        val screen = activity.open<ImageCropFragment>(R.string.menu_crop)
        val saved = screen.savedUris()
        val toolbar = activity.findViewById<LinearLayout>(R.id.toolbar)
        // first throws when no toolbar button reads Crop, so the test fails at once if the button
        // is absent.
        val crop = (0 until toolbar.childCount).map { toolbar.getChildAt(it) as Button }.first { it.text == "Crop" }

        // No image yet: confirming crops nothing.
        crop.performClick()
        // The condition holds at once, so nothing is awaited; after the click the list must still
        // be empty.
        waitFor { true }
        assertTrue(saved.isEmpty())

        // A 400×300 image: left half red, right half blue.
        screen.pickFromGallery(imageOf(*Array(300) { IntArray(400) { x -> if (x < 200) Color.RED else Color.BLUE } }))
        val scene = screen.requireView().findViewById<SceneLayout>(R.id.scene_layout)
        val overlays = (scene.getChildAt(1) as OverlayContainer).overlays
        // Both the decoded image and the crop overlay must exist before the frame can be read.
        waitFor { scene.image != null && overlays.isNotEmpty() }

        // Free: drag the top-left corner to the middle of the frame.
        val frame = (overlays[0] as CropOverlay).cropRectCopy
        val time = SystemClock.uptimeMillis()
        // DOWN at fraction 0 lands on the top-left corner, and MOVE and UP at 0.5 bring that
        // corner to the frame's centre. With the frame over the whole image, the kept part is x
        // 200..400 and y 150..300.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_UP to 0.5f).forEach { (action, at) ->
            scene.dispatchTouchEvent(MotionEvent.obtain(time, time, action, frame.left + frame.width() * at, frame.top + frame.height() * at, 0))
        }
        crop.performClick()
        waitFor { saved.size == 1 }
        val free = ColorUtils.decodeBitmap(activity, saved[0])!!
        // Two pixels of slack absorb rounding between screen and image coordinates.
        assertEquals(200.0, free.width.toDouble(), 2.0)
        assertEquals(150.0, free.height.toDouble(), 2.0)
        // The centre of the cut, about (100, 75), maps to source (300, 225) in the right half, so
        // it is blue.
        assertEquals(Color.BLUE, free.getPixel(free.width / 2, free.height / 2))

        // 1:1 cuts the largest centred square.
        val tabs = screen.requireView().findViewById<TabLayout>(R.id.tab_layout)
        // Tab index 2 picks the 1:1 ratio, and the next wait holds until the frame's sides differ
        // by less than a pixel.
        tabs.getTabAt(2)!!.select()
        waitFor { (overlays[0] as CropOverlay).cropRectCopy.let { Math.abs(it.width() - it.height()) < 1 } }
        crop.performClick()
        waitFor { saved.size == 2 }
        val square = ColorUtils.decodeBitmap(activity, saved[1])!!
        assertEquals(square.width, square.height)
        // The largest square in 400×300 is 300×300 at x 50..350. So x 10 maps to source x 60 and
        // is red, and width−10 maps to x 340 and is blue.
        assertEquals(300.0, square.width.toDouble(), 2.0)
        assertEquals(Color.RED, square.getPixel(10, 150))
        assertEquals(Color.BLUE, square.getPixel(square.width - 10, 150))
    }
}
