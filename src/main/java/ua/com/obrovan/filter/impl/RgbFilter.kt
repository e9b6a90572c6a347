package ua.com.obrovan.filter.impl

import ua.com.obrovan.filter.R

internal class RgbFilter : FilterBase() {
    override val filterType = FilterType.IMAGE_FILTER_RGB.id
    override val filterName = "RGB"
    override val paramKey = R.string.rgb_color
    override val shaderKey = R.drawable.rgb

    val filterLazy by lazy {
        jp.co.cyberagent.android.gpuimage.a.k()
    }

    override val filter: jp.co.cyberagent.android.gpuimage.a.e
        get() = filterLazy

    /**
     * List order sets the index contract for applyParams: 0 goes to a, 1 to b and 2 to c.
     */
    override val params by lazy {
        mutableListOf<FilterParam>(
            FloatFilterParam(
                R.string.all, .5f, 1.5f, 1f
            ) {
                filterLazy.a(it)
            },
            FloatFilterParam(
                R.string.red, .5f, 1.5f, 1f
            ) {
                filterLazy.b(it)
            },
            FloatFilterParam(
                R.string.blue, .5f, 1.5f, 1f
            ) {
                filterLazy.c(it)
            }
        )
    }

    override fun applyParams(params: Array<FilterParam>): FilterBase {
        this.params.clear()
        this.params.addAll(params)
        // This needs at least three FloatFilterParam entries; extra entries are kept in params but
        // never applied.
        filterLazy.a((params[0] as FloatFilterParam).value)
        filterLazy.b((params[1] as FloatFilterParam).value)
        filterLazy.c((params[2] as FloatFilterParam).value)
        return this
    }
}
