/*
 * Exercises the paint screen through the activity and also the FingerPaintImageView on its own.
 * Helpers map drags from image pixels to touch events, find dialogs by fragment tag and find an
 * EditText inside a dialog. The tests cover colour choice, brush and rectangle strokes, undo, and
 * the confirm dialog on back. They also cover saving, pinch cancelling a stroke, the NONE tool,
 * and the text tool's input dialog.
 */
package ua.com.obrovan.image_paint

import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ua.com.obrovan.R
import ua.com.obrovan.image_paint.editor.ImagePaintFragment
import ua.com.obrovan.image_paint.view.FingerPaintImageView
import ua.com.obrovan.open
import ua.com.obrovan.pickFromGallery
import ua.com.obrovan.press
import ua.com.obrovan.savedUris
import ua.com.obrovan.solidImage
import ua.com.obrovan.startApp
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.waitFor

@RunWith(RobolectricTestRunner::class)
class PaintTest {

    @After
    fun tearDown() = stopKoin()

    /** Drags a finger over the image, the points given in image pixels. */
    private fun FingerPaintImageView.drag(vararg points: Float) {
        // The view's image matrix maps image pixels to view coordinates, so a point keeps its
        // place on the picture however the image is fitted.
        val screen = points.copyOf().also(imageMatrix::mapPoints)
        val time = SystemClock.uptimeMillis()
        for (i in screen.indices step 2) {
            // The array holds x,y pairs, so i steps by two: the first pair presses, the last
            // lifts, and every pair in between moves. Event times grow by i milliseconds.
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; screen.size - 2 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, screen[i], screen[i + 1], 0))
        }
    }

    /**
     * Searches the view tree depth first and returns the first EditText found, or null if there is
     * none.
     */
    private fun View.editText(): android.widget.EditText? = this as? android.widget.EditText
        ?: (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).editText() } }

    private fun ImagePaintFragment.dialog(tag: String): AlertDialog {
        // Idling first lets a pending dialog-fragment transaction finish, so findFragmentByTag can
        // find it.
        shadowOf(Looper.getMainLooper()).idle()
        return (childFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    @Test
    fun drawUndoKeepOnCancelledLeaveAndSave() {
        val activity = startApp()
        val screen = activity.open<ImagePaintFragment>(R.string.menu_paint)
        val saved = screen.savedUris()
        screen.pickFromGallery(solidImage(100, 100, Color.WHITE))
        val paint = screen.requireView().findViewById<FingerPaintImageView>(R.id.paint_view)
        waitFor { screen.requireView().isShown && paint.height > 0 }

        // Red from the colour dialog, then a brush stroke and a rectangle.
        screen.requireView().findViewById<View>(R.id.image_view).performClick()
        // The later pixel checks expect red from the first item in the colour list.
        screen.dialog("REQUEST_KEY_COLOR").listView.run { performItemClick(null, 0, 0) }
        shadowOf(Looper.getMainLooper()).idle()
        // The last point is repeated so a move reaches x=90 before the lift. The stroke along y
        // 50.5 spans x 10 to 90, which the saved pixels at x 20, 50 and 80 on row 50 confirm.
        paint.drag(10f, 50.5f, 30f, 50.5f, 60f, 50.5f, 90f, 50.5f, 90f, 50.5f)
        // Tab 4 is the rectangle tool; its drag from (30,10.5) to (70,30.5) covers the pixels
        // checked white after undo.
        screen.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(4)!!.select()
        paint.drag(30f, 10.5f, 70f, 30.5f, 70f, 30.5f)
        // Undo drops the last shape, the rectangle, and keeps the brush stroke.
        activity.press(activity.getString(R.string.ic_undo))

        // Leaving with strokes asks first; cancelled, the strokes and the screen stay.
        activity.onBackPressed()
        screen.dialog("REQUEST_KEY_CONFIRM").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(paint.hasShapes())
        assertTrue(screen.isResumed)

        activity.press(activity.getString(R.string.ic_done))
        waitFor { saved.isNotEmpty() }
        val out = ColorUtils.decodeBitmap(activity, saved[0])!!
        assertEquals(listOf(Color.RED, Color.RED, Color.RED), listOf(20, 50, 80).map { out.getPixel(it, 50) })
        // The undone rectangle left nothing.
        assertEquals(listOf(Color.WHITE, Color.WHITE), listOf(out.getPixel(50, 10), out.getPixel(30, 20)))

        // Saved, nothing is left to undo; undo does nothing and back leaves at once.
        activity.press(activity.getString(R.string.ic_undo))
        assertFalse(paint.hasShapes())
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<LinearLayout>(R.id.menu).isShown)
    }

    @Test
    fun aSecondFingerDropsTheStrokeAndTheNoneToolDrawsNothing() {
        // The view gets a 10x10 bitmap and a 100x100 layout, without any screen around it, so it
        // has an image to paint on.
        val paint = FingerPaintImageView(startApp())
        paint.setImageBitmap(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888))
        paint.layout(0, 0, 100, 100)
        // Every event lands at (50,50) with time zero; only the action changes.
        val touch = { action: Int -> paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, 50f, 0)) }
        touch(MotionEvent.ACTION_DOWN)
        assertTrue(paint.hasShapes())
        // The pinch begins: the stroke that the first finger started is dropped.
        touch(MotionEvent.ACTION_POINTER_DOWN)
        assertFalse(paint.hasShapes())

        paint.currentInstrument = ua.com.obrovan.image_paint.view.ToolType.NONE
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEach { touch(it) }
        assertFalse(paint.hasShapes())
    }

    @Test
    fun anEmptyTextGoesBackToTheToolBeforeAndAGivenTextIsDrawn() {
        val activity = startApp()
        val screen = activity.open<ImagePaintFragment>(R.string.menu_paint)
        screen.pickFromGallery(solidImage(100, 100, Color.WHITE))
        val paint = screen.requireView().findViewById<FingerPaintImageView>(R.id.paint_view)
        waitFor { screen.requireView().isShown && paint.height > 0 }
        val tabs = screen.requireView().findViewById<TabLayout>(R.id.tab_layout)

        // Tab 2 opens the text input dialog; cancelling it returns the selection to tab 0, the
        // tool before.
        tabs.getTabAt(2)!!.select()
        screen.dialog("REQUEST_KEY_INPUT").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, tabs.selectedTabPosition)

        tabs.getTabAt(2)!!.select()
        val input = screen.dialog("REQUEST_KEY_INPUT")
        input.window!!.decorView.editText()!!.setText("Hi")
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A confirmed text keeps the text tool selected.
        assertEquals(2, tabs.selectedTabPosition)
        val saved = screen.savedUris()
        // The drag places the text. The check below only asks that some pixel is no longer white,
        // not where the text lies.
        paint.drag(10f, 50f, 90f, 50f, 90f, 50f)
        activity.press(activity.getString(R.string.ic_done))
        waitFor { saved.isNotEmpty() }
        val out = ColorUtils.decodeBitmap(activity, saved[0])!!
        assertTrue((0 until 100).any { x -> (0 until 100).any { y -> out.getPixel(x, y) != Color.WHITE } })
    }
}
