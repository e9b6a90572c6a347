/*
 * Controls a GPUImage haze filter with two float parameters, each from -0.3 to 0.3 with a default
 * of 0: the first sets the distance and the second the slope. The filter is built with distance
 * and slope 0, matching both defaults. It is created on first use by either a parameter callback
 * or applyParams, and applyParams relies on the list order set here.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.imagefilter.FilterIds

class UvFilter : FilterBase() {
    override val filterName = "UV"
    override val paramKey = FilterIds.NameRes.uv
    override val shaderKey = FilterIds.IconRes.uv
    override val filterType = FilterType.IMAGE_FILTER_UV.id
    override val filter by lazy { jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter(0f, 0f) }
    override val params: MutableList<FilterParam> by lazy {
        mutableListOf<FilterParam>(
            FloatFilterParam(
                FilterIds.NameRes.uvFirstParam,
                start = -.3f,
                end = .3f,
                defaultValue = 0f,
                applyFilterParam = {
                    filter.setDistance(
                        it
                    )
                }
            ),
            FloatFilterParam(
                FilterIds.NameRes.uvSecondParam,
                start = -.3f,
                end = .3f,
                defaultValue = 0f,
                applyFilterParam = {
                    filter.setSlope(
                        it
                    )
                }
            )
        )
    }

    /**
     * Order matters: index 0 feeds the distance and index 1 the slope, matching the list order
     * above. Fewer than two entries throw.
     */
    override fun applyParams(params: Array<out FilterParam>) = apply {
        // The stored list becomes exactly the caller's entries, so later reads of params see those
        // same objects.
        this.params.clear()
        this.params.addAll(params)
        filter.setDistance((params[0] as FloatFilterParam).value)
        filter.setSlope((params[1] as FloatFilterParam).value)
    }
}
