/*
 * Wraps one brightness shader and exposes a single float setting from -0.2 to 0.2, defaulting to
 * 0. The param callback and applyParams both push their value into the same lazily created shader.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.filter.R

internal class BrightnessFilter : FilterBase() {
    override val filterType = FilterType.IMAGE_FILTER_BRIGHTNESS.id
    override val filterName = "Brightness"
    override val paramKey = R.string.brightness
    override val shaderKey = R.drawable.brightness

    val brightnessFilter by lazy {
        jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter()
    }

    override val filter: jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
        get() = brightnessFilter

    override val params by lazy {
        mutableListOf<FilterParam>(
            FloatFilterParam(
                R.string.brightness, -.2f, .2f, 0f
            ) {
                brightnessFilter.setBrightness(it)
            }
        )
    }

    /**
     * Replaces the stored list with the given entries and applies only the first one. An empty
     * array throws, and a first entry that is not a FloatFilterParam fails the cast.
     */
    override fun applyParams(params: Array<out FilterParam>): FilterBase {
        this.params.clear()
        this.params.addAll(params)
        brightnessFilter.setBrightness((params[0] as FloatFilterParam).value)
        return this
    }
}
