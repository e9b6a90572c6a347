package ua.com.obrovan.filter.impl

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * A filter of the list: its FilterType id, name and icon resources, the GPUImage filter it drives
 * and the sliders that set it.
 */
abstract class FilterBase {
    abstract val filterType: Int
    abstract val filterName: String
    abstract val paramKey: Int
    abstract val shaderKey: Int
    abstract val filter: GPUImageFilter
    abstract val params: MutableList<FilterParam>

    /** Takes these values as its own and sets them on the filter. */
    abstract fun applyParams(params: Array<out FilterParam>): FilterBase

    fun toGpuFilter(): GPUImageFilter = filter

    /** The type id and each slider value, split by "|", as FilterType.fromString reads it. */
    fun serialize() = (listOf(filterType.toString()) + params.map { (it as FloatFilterParam).value.toString() })
        .joinToString("|")

    /** A new filter of the same type with the same values. */
    fun copy() = FilterType.fromString(serialize())
}
