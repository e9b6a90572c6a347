/*
 * Covers two Instagram flows and reads their results from the app's images folder. The panorama
 * test first opens the screen with no image and expects a GalleryFragment child. After an empty
 * pick returns to the menu, it uses a 300×100 image of red, green and blue thirds, picks the
 * second tab, crops and saves. The three slices must match the thirds in file-name order. The
 * crop-save test saves a 200×100 red image padded to 200×200, then switches to Crop and saves a
 * 100×100 square. Two InstagramPanoramaFragment classes are imported, and the save one is aliased
 * as SaveFragment.
 */
package ua.com.obrovan.instagram

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import ua.com.obrovan.R
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.image_maker.OverlayContainer
import ua.com.obrovan.image_maker.SceneLayout
import ua.com.obrovan.imageOf
import ua.com.obrovan.instagram.cropsave.InstagramCropSaveFragment
import ua.com.obrovan.open
import ua.com.obrovan.panorama.ui.InstagramPanoramaFragment
import ua.com.obrovan.pickFromGallery
import ua.com.obrovan.press
import ua.com.obrovan.solidImage
import ua.com.obrovan.startApp
import ua.com.obrovan.waitFor
import java.io.File
import ua.com.obrovan.instagram.panorama.InstagramPanoramaFragment as SaveFragment

@RunWith(RobolectricTestRunner::class)
class InstagramTest {

    @After
    fun tearDown() = stopKoin()

    /** The images saved so far, by file name, once there are this many. */
    private fun saved(context: Context, count: Int): List<Pair<String, Bitmap>> {
        val dir = File(context.filesDir, "images")
        waitFor { dir.listFiles()?.mapNotNull { BitmapFactory.decodeFile(it.path) }?.size == count }
        return dir.listFiles()!!.map { it.name to BitmapFactory.decodeFile(it.path) }
    }

    @Test
    fun panoramaSplitsIntoSlicesAndSavesEach() {
        val activity = startApp()
        var screen = activity.open<InstagramPanoramaFragment>(R.string.menu_panorama)
        // No image yet: the gallery opens, and an empty pick leaves the screen.
        screen.childFragmentManager.executePendingTransactions()
        // A single gallery child shows the screen asked for an image by itself.
        assertEquals(1, screen.childFragmentManager.fragments.filterIsInstance<GalleryFragment>().size)
        screen.pickFromGallery()
        assertTrue(activity.findViewById<android.view.View>(R.id.menu).isShown)
        // A fresh screen is opened, since the earlier one has left.
        screen = activity.open(R.string.menu_panorama)

        // 300×100: red, green and blue thirds.
        val colors = listOf(Color.RED, Color.GREEN, Color.BLUE)
        // colors[x / 100] gives red for x 0..99, green for 100..199 and blue for 200..299.
        screen.pickFromGallery(imageOf(*Array(100) { IntArray(300) { x -> colors[x / 100] } }))
        val scene = screen.requireView().findViewById<SceneLayout>(R.id.scene_layout)
        waitFor { scene.image != null && (scene.getChildAt(1) as OverlayContainer).overlays.isNotEmpty() }
        // Tab 1 picks the split that yields three slices here, as the save count below requires.
        screen.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        waitFor { true }
        activity.press("Crop")
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.container) is SaveFragment }

        activity.press("Save")
        // Sorting by file name must put the slices left to right for the colour check to pass.
        val slices = saved(activity, 3).sortedBy { it.first }.map { it.second }
        // (50, 50) is the centre of each 100-pixel slice.
        assertEquals(colors, slices.map { it.getPixel(50, 50) })
        // Cell edges are truncated, so a side may lose the last pixel.
        assertTrue(slices.all { it.width in 99..100 && it.height in 99..100 })
    }

    @Test
    fun cropSavePadsToASquareOrCutsOneToOne() {
        val activity = startApp()
        val screen = activity.open<InstagramCropSaveFragment>(R.string.menu_crop_save)
        screen.pickFromGallery(solidImage(200, 100, Color.RED))
        activity.press("Save")
        val padded = saved(activity, 1)[0].second
        // The 200×100 image is padded to its longer side, giving a 200-pixel square.
        assertEquals(listOf(200, 200), listOf(padded.width, padded.height))
        // The image band, rows 50..149, stays red, while rows 10 and 190 fall in the padding,
        // which must have the same colour above and below.
        assertEquals(Color.RED, padded.getPixel(100, 100))
        assertNotEquals(Color.RED, padded.getPixel(100, 10))
        assertEquals(padded.getPixel(100, 10), padded.getPixel(100, 190))

        activity.press("Crop")
        activity.press("Save")
        // Both files are listed; the one that is not 200 wide is the cut square.
        val square = saved(activity, 2).map { it.second }.first { it.width != 200 }
        // A one-to-one cut of 200×100 takes the shorter side, so the result is 100×100.
        assertEquals(listOf(100, 100), listOf(square.width, square.height))
        assertEquals(Color.RED, square.getPixel(0, 0))
    }
}
