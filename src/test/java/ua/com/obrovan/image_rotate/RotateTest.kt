/*
 * Checks that the rotate screen's saved image matches its preview. A 3x2 image with distinct
 * corner colours is rotated right and flipped, and the preview's view properties are checked. The
 * saved image's size and corners are then compared with what the preview shows, and the screen
 * must open again after back.
 */
package ua.com.obrovan.image_rotate

import android.graphics.Color
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import ua.com.obrovan.R
import ua.com.obrovan.image_rotate.main.ImageRotateFragment
import ua.com.obrovan.imageOf
import ua.com.obrovan.open
import ua.com.obrovan.pickFromGallery
import ua.com.obrovan.savedUris
import ua.com.obrovan.startApp
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.waitFor

@RunWith(RobolectricTestRunner::class)
class RotateTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun rotateRightFlipAndSaveMatchesPreview() {
        val activity = startApp()
        val screen = activity.open<ImageRotateFragment>(R.string.menu_rotate)
        val saved = screen.savedUris()
        val (r, g, b, y, w) = listOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE)
        screen.pickFromGallery(imageOf(intArrayOf(r, w, g), intArrayOf(b, w, y)))
        screen.requireView().findViewById<android.view.View>(R.id.rotate_right).performClick()
        screen.requireView().findViewById<android.view.View>(R.id.flip).performClick()
        val preview = screen.requireView().findViewById<android.view.View>(R.id.image)
        // The preview: 90° clockwise, mirrored along its own vertical axis.
        assertEquals(90f, preview.rotation)
        // scaleY acts in the view's unrotated frame; turned 90°, it mirrors the picture left to
        // right on screen.
        assertEquals(-1f, preview.scaleY)
        screen.requireView().findViewById<android.view.View>(R.id.save).performClick()
        waitFor { saved.isNotEmpty() }

        // Rotated right alone, the corners read b top-left, r top-right, g bottom-right and y
        // bottom-left. The left-right mirror gives r, b, y, g.
        val out = ColorUtils.decodeBitmap(activity, saved[0])!!
        assertEquals(2, out.width)
        // A quarter turn makes the 3-wide, 2-tall source 2 wide and 3 tall.
        assertEquals(3, out.height)
        // Top-left, top-right, bottom-right, bottom-left as the preview shows them.
        assertEquals(listOf(r, b, y, g), listOf(out.getPixel(0, 0), out.getPixel(1, 0), out.getPixel(1, 2), out.getPixel(0, 2)))

        // The screen opens again after going back.
        activity.onBackPressed()
        // Reopening checks that the screen can be added again after back; the returned fragment is
        // not examined.
        activity.open<ImageRotateFragment>(R.string.menu_rotate)
    }
}
