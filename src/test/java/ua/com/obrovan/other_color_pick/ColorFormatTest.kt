/*
 * Checks ColorFormat without a device: CMYK text for black and mid grey, the step after XYZ
 * wrapping back to HEX, and an unknown stored value falling back to HEX.
 */
package ua.com.obrovan.other_color_pick

import android.graphics.Color
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import ua.com.obrovan.other_color_pick.format.ColorFormat

@RunWith(RobolectricTestRunner::class)
class ColorFormatTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun blackAndGreyInCmykTheCycleWrapAndAnUnknownStoredFormat() {
        // Black has no C, M or Y; K is a percentage of the darkest channel's inverse.
        assertEquals("CMYK: 0%, 0%, 0%, 100%", ColorFormat.CMYK.format(Color.BLACK))
        // Grey 128 leaves K = 1 − 128/255 ≈ 0.498, which the text shows as 50%.
        assertEquals("CMYK: 0%, 0%, 0%, 50%", ColorFormat.CMYK.format(Color.rgb(128, 128, 128)))
        assertEquals(ColorFormat.HEX, ColorFormat.XYZ.getNext())
        assertEquals(ColorFormat.HEX, ColorFormat.findByValue(42))
    }
}
