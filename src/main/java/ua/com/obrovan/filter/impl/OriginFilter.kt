/*
 * Passes the image through a plain base shader with no settings. It marks itself with -1 for both
 * filterType and shaderKey instead of an enum id or a drawable.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.filter.R

internal class OriginFilter : FilterBase() {
    override val filterType = -1
    override val filterName = "Origin"
    override val paramKey = R.string.original
    override val shaderKey = -1

    private val originFilter by lazy {
        jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter()
    }

    override val filter: jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
        get() = originFilter

    override val params by lazy {
        mutableListOf<FilterParam>()
    }

    /**
     * There is nothing to apply, so the given params are ignored and the stored list stays empty.
     */
    override fun applyParams(params: Array<out FilterParam>): FilterBase = this
}
