/*
 * Exposes a GPUImage sharpen filter through one float parameter from -0.7 to 0.7, centred on a
 * default of 0. The parameter's callback and applyParams both set the sharpness on one lazily
 * created filter.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.imagefilter.FilterIds

internal class SharpenFilter : FilterBase() {
    override val filterName = "Sharpen"
    override val paramKey = FilterIds.NameRes.sharpen
    override val shaderKey = FilterIds.IconRes.sharpen
    override val filterType = FilterType.IMAGE_FILTER_SHARPEN.id
    override val filter by lazy { jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter() }
    override val params: MutableList<FilterParam> by lazy {
        mutableListOf<FilterParam>(
                FloatFilterParam(
                        paramKey,
                        start = -.7f,
                        end = .7f,
                        defaultValue = 0f,
                        applyFilterParam = { filter.setSharpness(it) }
                )
        )
    }

    /**
     * Stores the caller's entries in place of the current ones and applies entry 0. A missing
     * entry or one that is not a float parameter throws.
     */
    override fun applyParams(params: Array<out FilterParam>) = apply {
        this.params.clear()
        this.params.addAll(params)
        filter.setSharpness((params[0] as FloatFilterParam).value)
    }
}
