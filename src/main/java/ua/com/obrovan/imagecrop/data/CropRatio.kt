/*
 * Lists the crop screen's ratio choices. Each pairs a tab icon and title with the
 * AspectRatioOption that the crop frame takes.
 */
package ua.com.obrovan.imagecrop.data

import ua.com.obrovan.image_maker.data.AspectRatioOption
import ua.com.obrovan.imagecrop.R

/** The crop screen's ratio tabs, in tab order. */
enum class CropRatio(val iconRes: Int, val titleRes: Int, val ratio: AspectRatioOption) {
    FREE(R.drawable.image_crop_ratio_free, R.string.image_crop_ratio_free, AspectRatioOption.Free),
    /**
     * Uses the free icon with its own title.
     */
    ORIGINAL(R.drawable.image_crop_ratio_free, R.string.image_crop_ratio_original, AspectRatioOption.Original),
    SQUARE(R.drawable.image_crop_ratio_square, R.string.image_crop_ratio_square, AspectRatioOption.CustomRatio(1f, 1f)),
    /**
     * A fixed ratio given as two floats. SQUARE is 1 to 1, and LANDSCAPE is 16 to 9.
     */
    PORTRAIT(R.drawable.image_crop_ratio_portrait, R.string.image_crop_ratio_portrait, AspectRatioOption.CustomRatio(4f, 5f)),
    LANDSCAPE(R.drawable.image_crop_ratio_landscape, R.string.image_crop_ratio_landscape, AspectRatioOption.CustomRatio(16f, 9f)),
}
