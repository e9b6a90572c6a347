/*
 * Runs the filter screen with the GPUImage shadow on a 64×64 image. The image is rgb(100, 60, 60)
 * above row 32 and blue below; only pixel (0, 0) is read, so every expectation concerns the top
 * colour. Brightness and then contrast are applied at their slider maxima, each confirmed with
 * Done. The history must list them newest first above Original. Picking the brightness entry and
 * then Done saves that step alone, so the saved pixel shows brightness but no contrast.
 */
package ua.com.obrovan.imagefilter

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ua.com.obrovan.ShadowGPUImage
import ua.com.obrovan.imageOf
import ua.com.obrovan.imagefilter.ui.ImageFilterFragment
import ua.com.obrovan.open
import ua.com.obrovan.pickFromGallery
import ua.com.obrovan.press
import ua.com.obrovan.savedUris
import ua.com.obrovan.startApp
import ua.com.obrovan.waitFor
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGPUImage::class], instrumentedPackages = ["jp.co.cyberagent.android.gpuimage"])
class FilterTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Finds a RecyclerView in this fragment's layout; it serves for the filter, slider and history
     * lists.
     */
    private fun ImageFilterFragment.list(id: Int) = requireView().findViewById<RecyclerView>(id)

    /**
     * Returns null until the image view holds a bitmap, so it also works as a loaded check.
     */
    private fun ImageFilterFragment.preview() =
        (requireView().findViewById<ImageView>(R.id.image).drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0)

    /** Picks the filter with this name in the list and moves its slider to the top of its range. */
    private fun ImageFilterFragment.applyAtTop(name: String): Float {
        // Only laid-out children are searched, so the named filter must be visible in the list.
        val filters = list(R.id.filters)
        (0 until filters.childCount).map { filters.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txtTitle).text == name }.findViewById<android.view.View>(R.id.container).performClick()
        // A one-param filter gives a single slider row; waiting for it avoids reading a slider
        // that is not yet bound.
        waitFor { list(R.id.sliders).childCount == 1 }
        val slider = list(R.id.sliders).getChildAt(0).findViewById<Slider>(R.id.sbSize)
        slider.value = slider.valueTo
        // Returns the range top so the caller can assert it and derive expected colours from it.
        return slider.valueTo
    }

    @Test
    fun twoFiltersLandInHistoryAndSaveRendersTheChosenStep() {
        val activity = startApp()
        // The shadow is told about GLES 2 before the screen opens, so the screen sees it from the
        // start.
        ShadowGPUImage.reportGles2()
        val screen = activity.open<ImageFilterFragment>(R.string.menu_filter)
        val saved = screen.savedUris()
        val top = Color.rgb(100, 60, 60)
        screen.pickFromGallery(imageOf(*Array(64) { y -> IntArray(64) { if (y < 32) top else Color.BLUE } }))
        waitFor { screen.preview() != null }

        // The brightness slider's top is 0.2; WEBP_LOSSY re-encoding may move a channel by a step.
        val brightness = screen.applyAtTop("Brightness")
        assertEquals(0.2f, brightness)
        // Brightness adds to each channel in 0..1 units: (100/255 + 0.2) × 255 = 151 for red.
        val bright = (100 / 255f + brightness) * 255
        // The range is the expected value ±3, rounded: 148..154.
        waitFor { screen.preview()?.let { Color.red(it) } in (bright - 3).roundToInt()..(bright + 3).roundToInt() }
        activity.press("Done")
        waitFor { screen.list(R.id.sliders).childCount == 0 }
        val contrast = screen.applyAtTop("Contrast")
        // The contrast slider tops out at 1.3; the saved step later drops contrast, so its value
        // is not used further.
        assertEquals(1.3f, contrast)
        activity.press("Done")
        waitFor { screen.list(R.id.sliders).childCount == 0 }

        activity.press("History")
        val history = screen.list(R.id.history)
        // Three entries: the two applied filters and the starting image.
        waitFor { history.childCount == 3 }
        assertEquals(listOf("Contrast", "Brightness", "Original"),
            (0 until 3).map { history.getChildAt(it).findViewById<TextView>(R.id.txtTitle).text.toString() })

        // Back to the brightness step, which drops contrast, then save.
        history.getChildAt(1).findViewById<ImageView>(R.id.imgIcon).performClick()
        activity.press("Done")
        waitFor { saved.size == 1 }
        val pixel = BitmapFactory.decodeFile(saved[0].path).getPixel(0, 0)
        assertEquals(bright, Color.red(pixel).toFloat(), 3f)
        // Green follows the same rule, (60/255 + 0.2) × 255 = 111; any contrast left in would move
        // it away from that value.
        assertEquals((60 / 255f + brightness) * 255, Color.green(pixel).toFloat(), 3f)
    }
}
