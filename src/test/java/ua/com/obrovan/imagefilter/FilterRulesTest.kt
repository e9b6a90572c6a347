/*
 * Tests FilterStyle and the filter types without any screen. One test loads the built-in presets
 * for build 1 and checks their names. It also checks that every filter in them parses to a
 * non-original filter whose float params lie in their ranges. It then covers build 0, a broken
 * JSON string in the image_styles preference, an unknown entry and a style with no filters. The
 * other test checks that copy and parsing keep signed slider values, while the wrapped GPU filter
 * receives their magnitudes, read by reflection on its fields.
 */
package ua.com.obrovan.imagefilter

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers.getField
import ua.com.obrovan.filter.impl.FilterStyle
import ua.com.obrovan.filter.impl.FilterType
import ua.com.obrovan.filter.impl.FloatFilterParam
import ua.com.obrovan.filter.impl.OriginFilter
import ua.com.obrovan.filter.impl.ShadowFilter
import ua.com.obrovan.filter.impl.VignetteFilter
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.PreferenceUtils

@RunWith(RobolectricTestRunner::class)
class FilterRulesTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun builtInStylesParseIntoFiltersWithinTheirRanges() {
        // The argument is the running build number; the build 0 case below shows that styles from
        // a newer build are left out.
        val styles = FilterStyle.loadStyles(1)
        assertEquals(listOf("Kyiv", "Munich", "Rome", "Istanbul", "Tokio", "Melbourne"), styles.map { it.name })
        for (filter in styles.flatMap { it.filterList }) {
            assertTrue(filter.filterName, filter !is OriginFilter)
            // Every param is cast to FloatFilterParam, so any other param type fails with a
            // ClassCastException; the serialized filter serves as the failure message.
            filter.params.map { it as FloatFilterParam }.forEach { assertTrue(filter.serialize(), it.value in it.valueFrom..it.valueTo) }
        }
        // Styles of a newer build are dropped; unreadable ones give no list.
        assertEquals(0, FilterStyle.loadStyles(0).size)
        // A lone brace cannot parse as JSON, yet loading returns an empty list instead of
        // throwing.
        PreferenceUtils.putValue(ColorUtils.appContext(), "image_styles", "{")
        assertEquals(0, FilterStyle.loadStyles(1).size)
        // An unknown or empty entry is the original image.
        assertTrue(FilterType.fromString("99|1") is OriginFilter)
        assertTrue(FilterStyle().filterList.single() is OriginFilter)
    }

    @Test
    fun copyKeepsValuesAndNegativeSlidersReachTheFilterAsMagnitudes() {
        val shadow = ShadowFilter()
        (shadow.params[0] as FloatFilterParam).value = -0.3f
        (shadow.params[1] as FloatFilterParam).value = 0.6f
        // The first slider is negative: the copy keeps −0.3 in its param but sets highlights to
        // 0.3, while the positive 0.6 reaches shadows unchanged.
        val copy = shadow.copy()
        assertEquals(listOf(-0.3f, 0.6f), copy.params.map { (it as FloatFilterParam).value })
        assertEquals(0.3f, getField<Float>(copy.filter, "highlights"))
        assertEquals(0.6f, getField<Float>(copy.filter, "shadows"))

        // Round trip through serialize and fromString: −0.9 on the first vignette param arrives as
        // vignetteEnd 0.9, so the magnitude rule also holds for parsed filters.
        val vignette = FilterType.fromString(VignetteFilter().apply { (params[0] as FloatFilterParam).value = -0.9f }.serialize())
        assertEquals(0.9f, getField<Float>(vignette.filter, "vignetteEnd"))
    }
}
