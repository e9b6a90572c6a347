/*
 * Exposes a GPUImage sepia tone filter through one float intensity parameter from 0 to 1. The
 * parameter's callback and applyParams both set the intensity on one filter, which is created
 * lazily.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.imagefilter.FilterIds

internal class SepiaToneFilter : FilterBase() {
    override val filterName = "SepiaTone"
    override val paramKey = FilterIds.NameRes.sepiaTone
    override val shaderKey = FilterIds.IconRes.sepiaTone
    override val filterType = FilterType.IMAGE_FILTER_SEPIA_TONE.id
    /**
     * Built with intensity 0, so it matches the parameter default until a value arrives.
     */
    override val filter by lazy { jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter(0f) }
    override val params: MutableList<FilterParam> by lazy {
        mutableListOf<FilterParam>(
                FloatFilterParam(
                        paramKey,
                        defaultValue = 0f,
                        start = 0f,
                        end = 1f,
                        applyFilterParam = { filter.setIntensity(it) })
        )
    }

    /**
     * Replaces the stored list with the given entries, then applies entry 0. An empty array
     * throws.
     */
    override fun applyParams(params: Array<out FilterParam>) = apply {
        this.params.clear()
        this.params.addAll(params)
        filter.setIntensity((params[0] as FloatFilterParam).value)
    }
}
