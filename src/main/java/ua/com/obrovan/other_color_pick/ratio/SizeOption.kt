/*
 * Lists width-to-height ratio choices from 2:1 through 9:1, and pairs each one with an icon
 * drawable, a CustomRatio and a short text label.
 */
package ua.com.obrovan.other_color_pick.ratio

import ua.com.obrovan.commons_resources.R as commons_resourcesR
import ua.com.obrovan.image_maker.data.AspectRatioOption

/**
 * Entries are in ascending order, so ordinal plus 2 equals the ratio's width term: FIVE has
 * ordinal 3 and ratio 5:1, and its label is that width written as text.
 */
enum class SizeOption(
    val iconRes: Int,
    val aspectRatio: AspectRatioOption,
    val label: String
) {
    /**
     * Every entry keeps the height term at 1f, so only the width changes from one option to the
     * next.
     */
    TWO(
        commons_resourcesR.drawable.ic_ratio_2,
        AspectRatioOption.CustomRatio(2f, 1f),
        "2"
    ),
    THREE(
        commons_resourcesR.drawable.ic_ratio_3,
        AspectRatioOption.CustomRatio(3f, 1f),
        "3"
    ),
    FOUR(
        commons_resourcesR.drawable.ic_ratio_4,
        AspectRatioOption.CustomRatio(4f, 1f),
        "4"
    ),
    FIVE(
        commons_resourcesR.drawable.ic_ratio_5,
        AspectRatioOption.CustomRatio(5f, 1f),
        "5"
    ),
    SIX(
        commons_resourcesR.drawable.ic_ratio_6,
        AspectRatioOption.CustomRatio(6f, 1f),
        "6"
    ),
    SEVEN(
        commons_resourcesR.drawable.ic_ratio_7,
        AspectRatioOption.CustomRatio(7f, 1f),
        "7"
    ),
    EIGHT(
        commons_resourcesR.drawable.ic_ratio_8,
        AspectRatioOption.CustomRatio(8f, 1f),
        "8"
    ),
    NINE(
        commons_resourcesR.drawable.ic_ratio_9,
        AspectRatioOption.CustomRatio(9f, 1f),
        "9"
    ),
}
