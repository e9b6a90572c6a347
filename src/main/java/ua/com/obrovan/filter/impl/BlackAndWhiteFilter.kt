/*
 * Builds a grayscale image filter whose one adjustable value shifts brightness before the color is
 * removed. The filter getter returns a group that runs the brightness stage first and the
 * grayscale stage second. The param callback and applyParams both write to that same brightness
 * stage.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.filter.R

internal class BlackAndWhiteFilter : FilterBase() {
    override val filterType = FilterType.IMAGE_FILTER_BLACK_AND_WHITE.id
    override val filterName = "BlackAndWhite"
    override val paramKey = R.string.highlights_shadows
    override val shaderKey = R.drawable.highlights_shadows

    private val levelsFilter by lazy {
        jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter()
    }
    private val curveFilter by lazy {
        jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter()
    }

    /**
     * The list order sets the run order, so brightness is adjusted on the color image and the
     * result is then turned gray.
     */
    val groupFilter by lazy {
        jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup(listOf(curveFilter, levelsFilter))
    }

    override val filter: jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
        get() = groupFilter

    override val params by lazy {
        mutableListOf<FilterParam>(
            FloatFilterParam(
                R.string.highlights_shadows, -.2f, .2f, 0f
            ) {
                curveFilter.setBrightness(it)
            },
        )
    }

    override fun applyParams(params: Array<out FilterParam>): FilterBase {
        this.params.clear()
        this.params.addAll(params)
        curveFilter.setBrightness((params[0] as FloatFilterParam).value)
        return this
    }
}
