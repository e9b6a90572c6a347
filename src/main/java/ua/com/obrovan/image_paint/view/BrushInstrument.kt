/*
 * Records a freehand stroke as a smoothed path. setStart begins a new path, and each setEnd adds a
 * quadratic curve that uses the previous point as its control and ends halfway to the new point.
 * finish draws a line to the last point so the stroke reaches it.
 */
package ua.com.obrovan.image_paint.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

class BrushInstrument(
    val paint: Paint
) : PaintTool {
    var path = Path()
    private var lastX = 0f
    private var lastY = 0f

    override fun setStart(x: Float, y: Float) {
        path = Path()
        path.moveTo(x, y)
        lastX = x
        lastY = y
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun setEnd(x: Float, y: Float) {
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
        lastX = x
        lastY = y
    }

    override fun finish(x: Float, y: Float) {
        path.lineTo(lastX, lastY)
    }
}
