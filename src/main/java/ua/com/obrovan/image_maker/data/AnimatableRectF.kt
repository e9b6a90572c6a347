/*
 * Wraps a RectF and gives one setter per edge; each writes straight into the shared cropRect, so
 * every holder of that RectF sees the change.
 */
package ua.com.obrovan.image_maker.data

import android.graphics.RectF

class AnimatableRectF(val cropRect: RectF) {

    fun setLeft(left: Float) {
        cropRect.left = left
    }

    fun setTop(top: Float) {
        cropRect.top = top
    }

    fun setRight(right: Float) {
        cropRect.right = right
    }

    fun setBottom(bottom: Float) {
        cropRect.bottom = bottom
    }
}
