/*
 * Exposes a GPUImage vibrance filter through one float parameter from -0.8 to 0.8, with a default
 * of 0. The parameter's callback and applyParams both write to one lazily created filter.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.imagefilter.FilterIds

class VibranceFilter : FilterBase() {
    override val filterName = "Vibrance"
    override val paramKey = FilterIds.NameRes.vibrance
    override val shaderKey = FilterIds.IconRes.vibrance
    override val filterType = FilterType.IMAGE_FILTER_VIBRANCE.id
    override val filter by lazy { jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter() }
    override val params: MutableList<FilterParam> by lazy {
        mutableListOf<FilterParam>(
            FloatFilterParam(paramKey,
                             start = -.8f,
                             end = .8f,
                             defaultValue = 0f,
                             applyFilterParam = { filter.setVibrance(it) })
        )
    }

    /**
     * Swaps in the caller's entries, applies entry 0 and returns this. An empty array throws.
     */
    override fun applyParams(params: Array<out FilterParam>) = apply {
        this.params.clear()
        this.params.addAll(params)
        filter.setVibrance((params[0] as FloatFilterParam).value)
    }
}
