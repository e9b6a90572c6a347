/*
 * Runs the grid flow, starting on the main screen, where Next without an image reopens the
 * gallery. After a 300×200 image of six 100×100 colour blocks is picked and two rows are set, the
 * grid screen shows six tiles. The tile bitmaps come from the GridSavePresenter in the module's
 * Koin scope and must follow the blocks row by row. Save writes six files, and tapping tile 4
 * shares it through a chooser whose content URI decodes to cyan. Back then returns to the first
 * step with an empty toolbar.
 */
package ua.com.obrovan.instagram_grid

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ua.com.obrovan.R
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.imageOf
import ua.com.obrovan.instagram_grid.di.InstagramGridModule
import ua.com.obrovan.instagram_grid.view.grid.GridSavePresenter
import ua.com.obrovan.instagram_grid.view.grid.InstagramGridAdapter
import ua.com.obrovan.instagram_grid.view.grid.InstagramGridFragment
import ua.com.obrovan.instagram_grid.view.main.InstagramGridMainFragment
import ua.com.obrovan.open
import ua.com.obrovan.pickFromGallery
import ua.com.obrovan.press
import ua.com.obrovan.waitFor
import ua.com.obrovan.startApp
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GridTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun splitsIntoTilesSavesAndShares() {
        val activity = startApp()
        val screen = activity.open<InstagramGridMainFragment>(R.string.menu_grid)
        val next = screen.requireView().findViewById<android.view.View>(R.id.next)
        // Next before an image is chosen opens the gallery again.
        next.performClick()
        screen.childFragmentManager.executePendingTransactions()
        // Two gallery children: one from opening the screen without an image and one from Next.
        assertEquals(2, screen.childFragmentManager.fragments.filterIsInstance<GalleryFragment>().size)

        // 300×200, a colour per 100×100 block; two rows.
        val colors = listOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA)
        // y / 100 * 3 + x / 100 numbers the blocks row by row. For example, x 150, y 150 gives 1×3
        // + 1 = 4, which is cyan.
        screen.pickFromGallery(imageOf(*Array(200) { y -> IntArray(300) { x -> colors[y / 100 * 3 + x / 100] } }))
        // Progress 1 is the two-row setting, and with 100-pixel tiles the 300 width gives three
        // columns.
        screen.requireView().findViewById<SeekBar>(R.id.rows).progress = 1
        next.performClick()
        activity.supportFragmentManager.executePendingTransactions()
        val grid = activity.supportFragmentManager.findFragmentById(R.id.container) as InstagramGridFragment
        val tiles = grid.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = tiles.adapter as InstagramGridAdapter
        assertEquals(6, adapter.itemCount)
        // The bitmaps are read straight from the presenter, so this check does not depend on what
        // the adapter has drawn.
        val images = InstagramGridModule.scope.get<GridSavePresenter>().images
        // Each tile's centre (50, 50) must hold its block's colour, in block order.
        assertEquals(colors, images.map { it.getPixel(50, 50) })
        assertEquals(listOf(100, 100), listOf(images[0].width, images[0].height))

        val toolbar = activity.findViewById<LinearLayout>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) as Button }.first { it.text == "Save" }.performClick()
        val dir = File(activity.filesDir, "images")
        // One file per tile.
        waitFor { dir.list()?.size == 6 }

        // A manual measure and layout give the RecyclerView children, so a view holder for
        // position 4 exists.
        tiles.measure(0, 0); tiles.layout(0, 0, 300, 200)
        // Position 4 is the middle block of the second row, which is cyan.
        tiles.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<android.view.View>(R.id.imgView).performClick()
        // nextStartedActivity returns each intent once, so the intent is kept in started as soon
        // as it appears.
        waitFor { shadowOf(activity.application).nextStartedActivity?.also { started = it } != null }
        val shared = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", shared.scheme)
        // Reading (256, 256) needs the shared image to be at least 257 pixels on each side, more
        // than the 100-pixel tile; that pixel must be cyan.
        assertEquals(Color.CYAN, ua.com.obrovan.util.ColorUtils.decodeBitmap(activity, shared)!!.getPixel(256, 256))

        // Back on the first step, the tiles' items are gone.
        activity.press("Back")
        activity.supportFragmentManager.executePendingTransactions()
        // No children means the grid screen's toolbar buttons were removed when it left.
        assertEquals(0, toolbar.childCount)
    }

    /**
     * Holds the share chooser intent caught by the wait in the test.
     */
    private var started: Intent? = null
}
