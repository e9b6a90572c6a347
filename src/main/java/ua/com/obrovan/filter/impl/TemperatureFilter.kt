/*
 * Maps one float parameter, from 4300 to 10000 with a default of 5000, onto the temperature of a
 * GPUImage white balance filter. Both the parameter callback and applyParams update that filter.
 */
package ua.com.obrovan.filter.impl

import ua.com.obrovan.imagefilter.FilterIds

internal class TemperatureFilter : FilterBase() {
    override val filterName = "Temperature"
    override val paramKey = FilterIds.NameRes.temperature
    override val shaderKey = FilterIds.IconRes.temperature
    override val filterType = FilterType.IMAGE_FILTER_TEMPERATURE.id
    override val filter by lazy { jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter() }
    override val params: MutableList<FilterParam> by lazy {
        mutableListOf<FilterParam>(
                FloatFilterParam(
                        paramKey,
                        defaultValue = 5000f,
                        start = 4300f,
                        end = 10000f,
                        applyFilterParam = { filter.setTemperature(it) }
                )
        )
    }

    /**
     * Replaces the stored parameters and pushes entry 0 as the new temperature. This method does
     * no range check, so the value is passed on exactly as stored.
     */
    override fun applyParams(params: Array<out FilterParam>) = apply {
        this.params.clear()
        this.params.addAll(params)
        filter.setTemperature((params[0] as FloatFilterParam).value)
    }
}
