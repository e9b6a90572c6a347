package ua.com.obrovan

import android.app.ActivityManager
import android.content.pm.ConfigurationInfo
import android.graphics.Bitmap
import android.graphics.Color
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers.getField
import kotlin.math.roundToInt

/**
 * Stand-in for GPUImage's render under Robolectric, compiled with the tests from stubs/.
 * GPUImage renders through EGL and GLES, which Robolectric lacks. In the tests this shadow replaces
 * GPUImage.getBitmapWithFilterApplied alone: it runs the fragment shader of each filter that the app
 * set, in the group's order, on the CPU with the values that the app gave the filter. A filter whose
 * shader is not written here fails the test.
 */
@Implements(GPUImage::class)
class ShadowGPUImage {
    @RealObject
    lateinit var real: GPUImage

    @Implementation
    fun getBitmapWithFilterApplied(): Bitmap = getBitmapWithFilterApplied(getField(real, "currentBitmap"))

    @Implementation
    fun getBitmapWithFilterApplied(bitmap: Bitmap): Bitmap {
        val filter = getField<GPUImageFilter>(real, "filter")
        val filters = (filter as? GPUImageFilterGroup)?.mergedFilters ?: listOf(filter)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        for (i in pixels.indices) {
            var rgb = listOf(Color.red(pixels[i]), Color.green(pixels[i]), Color.blue(pixels[i])).map { it / 255f }
            // Each pass writes an 8-bit texture, so values are clamped between passes.
            filters.forEach { f -> rgb = shade(f, rgb).map { it.coerceIn(0f, 1f) } }
            val (r, g, b) = rgb.map { (it * 255).roundToInt() }
            pixels[i] = Color.argb(Color.alpha(pixels[i]), r, g, b)
        }
        return Bitmap.createBitmap(pixels, bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    }

    private fun shade(filter: GPUImageFilter, rgb: List<Float>): List<Float> = when (filter.javaClass) {
        GPUImageFilter::class.java -> rgb
        GPUImageBrightnessFilter::class.java -> rgb.map { it + getField<Float>(filter, "brightness") }
        GPUImageContrastFilter::class.java -> rgb.map { (it - 0.5f) * getField<Float>(filter, "contrast") + 0.5f }
        else -> error("no CPU shader for ${filter.javaClass.simpleName}")
    }

    companion object {
        /** The device reports OpenGL ES 2, which GPUImage asks for before it is made. */
        fun reportGles2() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
    }
}
