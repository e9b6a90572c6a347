/*
 * Wraps a contrast shader created at 1.0 and exposes one float setting from 0.7 to 1.3 with a
 * default of 1, so the shader's start value and the default param agree.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.filter.R

internal class ContrastFilter : FilterBase() {
    override val filterType = FilterType.IMAGE_FILTER_CONTRAST.id
    override val filterName = "Contrast"
    override val paramKey = R.string.contrast
    override val shaderKey = R.drawable.contrast

    val contrastFilter by lazy {
        jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter(1.0f)
    }

    override val filter: jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
        get() = contrastFilter

    override val params by lazy {
        mutableListOf<FilterParam>(
            FloatFilterParam(
                R.string.contrast, 0.7f, 1.3f, 1f
            ) {
                contrastFilter.setContrast(it)
            }
        )
    }

    /**
     * Clear runs before addAll so the stored list ends up holding exactly the given params. Then
     * params[0] is read back as the contrast value.
     */
    override fun applyParams(params: Array<out FilterParam>): FilterBase {
        this.params.clear()
        this.params.addAll(params)
        contrastFilter.setContrast((params[0] as FloatFilterParam).value)
        return this
    }
}
