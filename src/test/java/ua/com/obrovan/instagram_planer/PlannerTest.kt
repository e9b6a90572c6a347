/*
 * Checks the planner grid and its post screen. Three 8×8 solid images are picked together, and the
 * grid must show them with the last added first. That order must hold after an empty pick and
 * after the screen is left and reopened on the same stored plan. Opening the first item shows a
 * post screen where a caption is counted against limits, copied to the clipboard and shared with
 * the image through a chooser. shown maps each cell back to the nearest of the three colours, so
 * it tolerates small colour shifts.
 */
package ua.com.obrovan.instagram_planer

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ua.com.obrovan.R
import ua.com.obrovan.instagram_planer.image.ImageFragment
import ua.com.obrovan.instagram_planer.ui.PlannerFragment
import ua.com.obrovan.open
import ua.com.obrovan.pickFromGallery
import ua.com.obrovan.press
import ua.com.obrovan.solidImage
import ua.com.obrovan.startApp
import ua.com.obrovan.waitFor

@RunWith(RobolectricTestRunner::class)
class PlannerTest {

    @After
    fun tearDown() = stopKoin()

    private val colors = listOf(Color.RED, Color.GREEN, Color.BLUE)

    /** The colours that the grid shows, in its order, once all have loaded. */
    private fun PlannerFragment.shown(): List<Int> {
        // The fragment's root view is the grid itself.
        val grid = requireView() as RecyclerView
        val views = { (0 until grid.childCount).map { grid.getChildAt(it) as ImageView } }
        // Waits for three cells that each show a bitmap wider than one pixel; a width of 0 or 1
        // does not count as loaded.
        waitFor { grid.childCount == 3 && views().all { (it.drawable as? BitmapDrawable)?.bitmap?.width ?: 0 > 1 } }
        return views().map { view ->
            val pixel = (view.drawable as BitmapDrawable).bitmap.run { getPixel(width / 2, height / 2) }
            // The pixel is matched to the palette colour with the largest dot product. For pure
            // red, RED scores 255² while GREEN and BLUE score 0.
            colors.maxBy { Color.red(pixel) * Color.red(it) + Color.green(pixel) * Color.green(it) + Color.blue(pixel) * Color.blue(it) }
        }
    }

    @Test
    fun plannedImagesStayInOrderAndAPostIsCopiedAndShared() {
        val activity = startApp()
        val screen = activity.open<PlannerFragment>(R.string.menu_planner)
        // Waits for the first load to finish before images are added.
        waitFor { !activity.findViewById<android.view.View>(R.id.progress).isShown }
        screen.pickFromGallery(*colors.map { solidImage(8, 8, it) }.toTypedArray())
        // The last added is planned first.
        assertEquals(colors.reversed(), screen.shown())
        // An empty pick adds nothing and must not reorder the grid.
        screen.pickFromGallery()
        assertEquals(colors.reversed(), screen.shown())

        // A new screen on the same database shows the same plan.
        activity.onBackPressed()
        val reopened = activity.open<PlannerFragment>(R.string.menu_planner)
        assertEquals(colors.reversed(), reopened.shown())

        // A post: its caption is counted, copied and the image shared.
        (reopened.requireView() as RecyclerView).getChildAt(0).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        // The post screen is the last fragment added to the activity.
        val post = activity.supportFragmentManager.fragments.last() as ImageFragment
        // The post is ready once its image view has a drawable.
        waitFor { post.requireView().findViewById<ImageView>(R.id.image).drawable != null }
        post.requireView().findViewById<EditText>(R.id.editText).setText("#plan @me")
        // "#plan @me" is 9 characters out of 2200, with one hashtag and one mention out of 30
        // each.
        assertEquals(listOf("9/2200", "# 1/30", "@ 1/30"), listOf(R.id.txtCount, R.id.txtHashtags, R.id.txtMentions).map { post.requireView().findViewById<TextView>(it).text.toString() })
        post.requireView().findViewById<android.view.View>(R.id.btnCopy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("#plan @me", clipboard.primaryClip!!.getItemAt(0).text)
        // The share button is found by its label, the ic_share string.
        activity.press(activity.getString(R.string.ic_share))
        // The started intent is a chooser, and the share intent is inside its EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content", shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
    }
}
