package ua.com.obrovan.filter.impl

/**
 * The filters of the list, by the id that saved styles store. Sepia tone keeps the given id, 14;
 * the others are numbered so that each value of the built-in styles lies in its filter's range.
 */
enum class FilterType(val id: Int, val createFilter: () -> FilterBase) {
    IMAGE_FILTER_CONTRAST(1, ::ContrastFilter),
    IMAGE_FILTER_BRIGHTNESS(2, ::BrightnessFilter),
    IMAGE_FILTER_SATURATION(3, ::SaturationFilter),
    IMAGE_FILTER_VIBRANCE(4, ::VibranceFilter),
    IMAGE_FILTER_SHARPEN(5, ::SharpenFilter),
    IMAGE_FILTER_TEMPERATURE(6, ::TemperatureFilter),
    IMAGE_FILTER_GAMMA(7, ::GammaFilter),
    IMAGE_FILTER_RGB(8, ::RgbFilter),
    IMAGE_FILTER_BLACK_AND_WHITE(9, ::BlackAndWhiteFilter),
    IMAGE_FILTER_VIGNETTE(10, ::VignetteFilter),
    IMAGE_FILTER_EXPOSURE(11, ::ExposureFilter),
    IMAGE_FILTER_UV(12, ::UvFilter),
    IMAGE_FILTER_SHADOW(13, ::ShadowFilter),
    IMAGE_FILTER_SEPIA_TONE(14, ::SepiaToneFilter);

    companion object {
        fun all() = values().toList()

        /** Reads FilterBase.serialize(); an unknown id gives the original image. */
        fun fromString(value: String): FilterBase {
            val parts = value.split("|")
            val filter = values().firstOrNull { it.id == parts[0].toIntOrNull() }?.createFilter?.invoke() ?: OriginFilter()
            filter.params.forEachIndexed { i, param ->
                parts.getOrNull(i + 1)?.toFloatOrNull()?.let { (param as FloatFilterParam).value = it }
            }
            return filter.applyParams(filter.params.toTypedArray())
        }
    }
}
