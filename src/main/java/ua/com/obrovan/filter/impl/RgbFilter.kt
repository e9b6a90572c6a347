/*
 * Scales the image's color channels through one RGB shader, each channel by its own float setting
 * from 0.5 to 1.5 with a default of 1. The three params and applyParams address the same shader,
 * and both rely on the positional order documented on params.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.filter.R

internal class RgbFilter : FilterBase() {
    override val filterType = FilterType.IMAGE_FILTER_RGB.id
    override val filterName = "RGB"
    override val paramKey = R.string.rgb_color
    override val shaderKey = R.drawable.rgb

    val rgbFilter by lazy {
        jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter()
    }

    override val filter: jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
        get() = rgbFilter

    /**
     * List order sets the index contract for applyParams: 0 goes to green, 1 to red and 2 to
     * blue.
     */
    override val params by lazy {
        mutableListOf<FilterParam>(
            FloatFilterParam(
                R.string.all, .5f, 1.5f, 1f
            ) {
                rgbFilter.setGreen(it)
            },
            FloatFilterParam(
                R.string.red, .5f, 1.5f, 1f
            ) {
                rgbFilter.setRed(it)
            },
            FloatFilterParam(
                R.string.blue, .5f, 1.5f, 1f
            ) {
                rgbFilter.setBlue(it)
            }
        )
    }

    /**
     * Needs at least three entries, each a FloatFilterParam. A shorter array throws on the missing
     * index, and because clear and addAll run first, the stored list has already been replaced
     * when that happens.
     */
    override fun applyParams(params: Array<out FilterParam>): FilterBase {
        this.params.clear()
        this.params.addAll(params)
        rgbFilter.setGreen((params[0] as FloatFilterParam).value)
        rgbFilter.setRed((params[1] as FloatFilterParam).value)
        rgbFilter.setBlue((params[2] as FloatFilterParam).value)
        return this
    }
}
