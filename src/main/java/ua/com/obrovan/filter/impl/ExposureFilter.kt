/*
 * Wraps an exposure shader that starts at 0 and exposes one float setting with an uneven range, -1
 * to 0.7. Its default of 0 matches the shader's start value.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.filter.R

internal class ExposureFilter : FilterBase() {
    override val filterType = FilterType.IMAGE_FILTER_EXPOSURE.id
    override val filterName = "Exposure"
    override val paramKey = R.string.exposure
    override val shaderKey = R.drawable.exposure

    /**
     * Created on the first read through filter, the params callback or applyParams, whichever
     * comes first.
     */
    val exposureFilter by lazy {
        jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter(0.0f)
    }

    override val filter: jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
        get() = exposureFilter

    override val params by lazy {
        mutableListOf<FilterParam>(
            FloatFilterParam(
                R.string.exposure_value, -1f, .7f, 0f
            ) {
                exposureFilter.setExposure(it)
            }
        )
    }

    override fun applyParams(params: Array<out FilterParam>): FilterBase {
        this.params.clear()
        this.params.addAll(params)
        exposureFilter.setExposure((params[0] as FloatFilterParam).value)
        return this
    }
}
