package ua.com.obrovan.filter.impl

/**
 * One adjustable value of a filter, shown as one slider.
 */
abstract class FilterParam(val labelRes: Int)

/**
 * A slider from start to end; each new value is handed to the filter at once.
 */
class FloatFilterParam(
    labelRes: Int,
    start: Float,
    end: Float,
    defaultValue: Float,
    private val applyFilterParam: (Float) -> Unit
) : FilterParam(labelRes) {
    val valueFrom = start
    val valueTo = end
    val stepSize = 0f

    var value = defaultValue
        set(value) {
            field = value
            applyFilterParam(value)
        }
}
