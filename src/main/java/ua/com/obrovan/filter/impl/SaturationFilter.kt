/*
 * Exposes a GPUImage saturation filter through one float parameter from 0.5 to 1.8, with 1 as the
 * default. The parameter's callback and applyParams both write to the same filter instance, which
 * is created lazily.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.imagefilter.FilterIds

internal class SaturationFilter : FilterBase() {
    override val filterName = "Saturation"
    override val paramKey = FilterIds.NameRes.saturation
    override val shaderKey = FilterIds.IconRes.saturation
    override val filter by lazy { jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter() }
    override val filterType = FilterType.IMAGE_FILTER_SATURATION.id
    override val params: MutableList<FilterParam> by lazy {
        mutableListOf<FilterParam>(
            FloatFilterParam(
                    paramKey,
                    start = .5f,
                    end = 1.8f,
                    defaultValue = 1f,
                    applyFilterParam = { filter.setSaturation(it) }
            )
        )
    }

    /**
     * Swaps in the caller's parameters and returns this. Index 0 must be a FloatFilterParam, or
     * the lookup or the cast throws.
     */
    override fun applyParams(params: Array<out FilterParam>) = apply {
        this.params.clear()
        this.params.addAll(params)
        filter.setSaturation((params[0] as FloatFilterParam).value)
    }
}
