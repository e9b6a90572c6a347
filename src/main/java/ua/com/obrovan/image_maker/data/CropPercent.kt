/*
 * Holds four edge values and rescales them from one rectangle's size to another's.
 */
package ua.com.obrovan.image_maker.data

import android.graphics.RectF

data class CropPercent(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
) {
    companion object {
        /**
         * Multiplies left and right by originRect width over targetRect width, and top and bottom
         * by the matching height ratio. For example, origin width 1000, target width 500 and left
         * 50 give 100. A zero-sized target yields Infinity or NaN rather than an exception.
         */
        fun mapBounds(originRect: RectF, targetRect: RectF, left: Float, top: Float, right: Float, bottom: Float) =
            CropPercent(
                left = left * originRect.width() / targetRect.width(),
                top = top * originRect.height() / targetRect.height(),
                right = right * originRect.width() / targetRect.width(),
                bottom = bottom * originRect.height() / targetRect.height(),
            )
    }
}
