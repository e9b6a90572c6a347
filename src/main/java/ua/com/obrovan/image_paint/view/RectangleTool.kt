/*
 * Builds a rectangle outline from a drag: setStart fixes one corner, each setEnd call replaces the
 * path with a closed four-sided loop to the opposite corner, and draw paints it.
 */
package ua.com.obrovan.image_paint.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

class RectangleTool(val paint: Paint) : PaintTool {
    private var startX: Float = 0f
    private var startY: Float = 0f
    val path: Path = Path()

    override fun setStart(x: Float, y: Float) {
        startX = x
        startY = y
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun setEnd(x: Float, y: Float) {
        // Rewinding drops the previous preview, so only the latest rectangle remains in the path.
        path.rewind()
        path.fillType = Path.FillType.EVEN_ODD
        path.moveTo(startX, startY)
        path.lineTo(x, startY)
        path.lineTo(x, y)
        path.lineTo(startX, y)
        path.lineTo(startX, startY)
    }

    override fun finish(x: Float, y: Float) = Unit
}
