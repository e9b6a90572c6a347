/*
 * Draws a white outlined square over whatever lies beneath this view. The square is sized and
 * centred again from the view's current width and height on every draw.
 */
package io.github.drararo.quickie

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Draws the scanning frame, a centred square, over the camera preview.
 */
class QROverlayView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        // Four density-independent pixels turned into pixels, so the stroke is 8 px at density 2.
        strokeWidth = 4 * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        // The side is 70% of the shorter dimension, centred on both axes. For a 1080 by 1920 view,
        // side is 756, left is 162 and top is 582.
        val side = minOf(width, height) * 0.7f
        val left = (width - side) / 2
        val top = (height - side) / 2
        canvas.drawRect(left, top, left + side, top + side, paint)
    }
}
