/*
 * Wraps a gamma shader started at 1.0 with one float setting from 0.5 to 1.5 and a default of 1.
 * The setting's label and paramKey both use R.string.gamac.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.filter.R

internal class GammaFilter : FilterBase() {
    override val filterType = FilterType.IMAGE_FILTER_GAMMA.id
    override val filterName = "Gamma"
    override val paramKey = R.string.gamac
    override val shaderKey = R.drawable.gamma

    val gammaFilter by lazy {
        jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter(1.0f)
    }

    override val filter: jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
        get() = gammaFilter

    override val params by lazy {
        mutableListOf<FilterParam>(
            FloatFilterParam(
                R.string.gamac, .5f, 1.5f, 1f
            ) {
                gammaFilter.setGamma(it)
            }
        )
    }

    /**
     * Reading this.params here first builds the lazy default list, which clear then throws away.
     * After this call the list holds the caller's entries in the order given.
     */
    override fun applyParams(params: Array<out FilterParam>): FilterBase {
        this.params.clear()
        this.params.addAll(params)
        gammaFilter.setGamma((params[0] as FloatFilterParam).value)
        return this
    }
}
