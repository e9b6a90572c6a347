/*
 * Wraps the GPUImage vignette filter with a fixed centre and start, exposing one float parameter
 * whose absolute value becomes the vignette end. The parameter's callback and applyParams both
 * write to the same lazily built filter.
 */
package ua.com.obrovan.filter.impl

import android.graphics.PointF
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import kotlin.math.abs
import ua.com.obrovan.imagefilter.FilterIds

class VignetteFilter : FilterBase() {

    override val filterType = FilterType.IMAGE_FILTER_VIGNETTE.id
    override val filterName = "Vignette"
    override val paramKey = FilterIds.NameRes.vignette
    override val shaderKey = FilterIds.IconRes.vignette

    /**
     * Built once per instance, so the filter getter and the parameter callback act on the same
     * object.
     */
    val filterModel by lazy {
        GPUImageVignetteFilter().apply {
            setVignetteCenter(PointF(0.5f, 0.5f))
            setVignetteStart(0.1f)
            setVignetteEnd(1.2f)
        }
    }

    override val filter: GPUImageFilter
        get() = filterModel

    override val params by lazy {
        mutableListOf<FilterParam>(
            FloatFilterParam(FilterIds.NameRes.vignette, -1.2f, -0.8f, -1.2f) { value: Float ->
                filterModel.setVignetteEnd(abs(value))
            }
        )
    }

    override fun applyParams(params: Array<out FilterParam>): FilterBase {
        this.params.clear()
        this.params.addAll(params)
        // Expects at least one parameter, the first being a FloatFilterParam; otherwise this line
        // throws.
        filterModel.setVignetteEnd(abs((params[0] as FloatFilterParam).value))
        return this
    }
}
