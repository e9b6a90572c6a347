/*
 * Drives a GPUImage highlight/shadow filter with two float parameters. The first sets highlights
 * from a slider running -1 to 0, and the second sets shadows from 0 to 1. The parameter callbacks
 * and applyParams write to the same lazily created filter, so both paths must handle the sign the
 * same way.
 */
package ua.com.obrovan.filter.impl

import kotlin.math.abs
import ua.com.obrovan.imagefilter.FilterIds

internal class ShadowFilter : FilterBase() {
    override val filterName = "Shadow"
    override val paramKey = FilterIds.NameRes.shadow
    override val shaderKey = FilterIds.IconRes.shadow
    override val filterType = FilterType.IMAGE_FILTER_SHADOW.id
    override val filter by lazy { jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter() }
    override val params: MutableList<FilterParam> by lazy {
        mutableListOf(
                FloatFilterParam(
                        FilterIds.NameRes.shadowFirstParam,
                        start = -1f,
                        end = 0f,
                        defaultValue = -1f,
                        // the slider runs below zero, the filter gets the magnitude
                        applyFilterParam = { filter.setHighlights(abs(it)) }),
                FloatFilterParam(
                        FilterIds.NameRes.shadowSecondParam,
                        start = 0f,
                        end = 1f,
                        defaultValue = 0f,
                        applyFilterParam = { filter.setShadows(it) })
        )
    }

    /**
     * Needs at least two float entries in list order; fewer entries throw.
     */
    override fun applyParams(params: Array<out FilterParam>) = apply {
        this.params.clear()
        this.params.addAll(params)
        // A stored -0.3 reaches the filter as 0.3, and the default -1 gives highlights of 1.
        filter.setHighlights(abs((params[0] as FloatFilterParam).value))
        filter.setShadows((params[1] as FloatFilterParam).value)
    }
}
