/*
 * Checks two view bindings under Robolectric. Inflating either one creates all its bound views,
 * and a bound text can be set and read back. Binding a root that lacks the scanner's views fails
 * with a NullPointerException that names the missing id.
 */
package io.github.drararo.quickie

import android.view.LayoutInflater
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import io.github.drararo.quickie.binding.ResultItemBinding
import io.github.drararo.quickie.binding.ScannerBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The example: inflate both bindings and read their views. */
@RunWith(RobolectricTestRunner::class)
class BindingTest {

    /**
     * Stops any Koin container started during the test, so the next test can start its own.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun bindsScannerAndResultRow() {
        val context = RuntimeEnvironment.getApplication()
        val inflater = LayoutInflater.from(context)
        val scanner = ScannerBinding.inflate(inflater)
        assertNotNull(scanner.overlay)
        assertNotNull(scanner.previewView)

        val parent = FrameLayout(context)
        val row = ResultItemBinding.inflate(inflater, parent)
        row.textView.text = "https://example.org"
        assertEquals("https://example.org", row.textView.text.toString())
        assertNotNull(row.imageView)

        // A bare FrameLayout holds none of the scanner's views, so bind throws, and the message
        // ends with the overlay view's id.
        val error = assertThrows(NullPointerException::class.java) { ScannerBinding.bind(FrameLayout(context)) }
        assertTrue(error.message!!.endsWith("id/overlay_view"))
    }
}
