/*
 * Draws a straight arrow from the touch-down point to the current point, as a shaft plus two barbs
 * at the tip. setStart fixes the tail, and each setEnd call rewinds the path and rebuilds the
 * whole arrow for the new tip, so the arrow follows the finger. draw strokes the path, and finish
 * adds nothing.
 */
package ua.com.obrovan.image_paint.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class ArrowInstrument(
    val paint: Paint
) : PaintTool {

    private var lastX = 0f
    private var lastY = 0f
    private var arrowAngle = 70f
    /**
     * Barb length is set once at construction from the paint's stroke width, so a stroke width of
     * 10 gives barbs 35 long.
     */
    private var arrowLength = paint.strokeWidth * 3.5f
    val path = Path()

    override fun setStart(x: Float, y: Float) {
        lastX = x
        lastY = y
    }

    override fun draw(
        canvas: Canvas
    ) {
        canvas.drawPath(path, paint)
    }

    override fun setEnd(x: Float, y: Float) {
        path.rewind()
        // The 70-degree head is split in half, so each barb points back from the tip at 35 degrees
        // either side of the shaft's direction.
        val arrowHeadAngle = arrowAngle * PI.toFloat() / 180
        val angle = atan2((y - lastY).toDouble(), (x - lastX).toDouble()).toFloat()
        path.fillType = Path.FillType.EVEN_ODD
        path.moveTo(lastX, lastY)
        path.lineTo(x, y)
        path.moveTo(x, y)
        path.lineTo(
            (x - arrowLength * cos(angle - arrowHeadAngle / 2.0)).toFloat(),
            (y - arrowLength * sin(angle - arrowHeadAngle / 2.0)).toFloat()
        )
        path.moveTo(x, y)
        path.lineTo(
            (x - arrowLength * cos(angle + arrowHeadAngle / 2.0)).toFloat(),
            (y - arrowLength * sin(angle + arrowHeadAngle / 2.0)).toFloat()
        )
    }

    override fun finish(x: Float, y: Float) {
    }
}
