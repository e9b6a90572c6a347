/*
 * Draws multi-line text along a straight line dragged from the start point to the end point. The
 * tool builds its own text paint from the given color and size, and setEnd replaces that line on
 * each call.
 */
package ua.com.obrovan.image_paint.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.text.TextPaint

class TextTool(
    private val text: String,
    private val size: Float,
    private val color: Int
) : PaintTool {
    private var startX: Float = 0f
    private var startY: Float = 0f
    val path: Path = Path()
    val paint: Paint = TextPaint().apply {
        this.color = this@TextTool.color
        textSize = size
        textAlign = Paint.Align.LEFT
    }

    override fun setStart(x: Float, y: Float) {
        startX = x
        startY = y
    }

    override fun draw(canvas: Canvas) {
        val measure = PathMeasure(path, true)
        val length = measure.length

        // An empty path, as before any setEnd call, has length zero and draws nothing.
        if (length > 1f) {
            var offsetY = 0f
            text.split(Regex("\n")).forEach { line ->
                canvas.drawTextOnPath(line, path, 0f, offsetY, paint)
                // Each following line shifts down by the font's line height, which is descent
                // minus ascent.
                offsetY += paint.descent() - paint.ascent()
            }
        }
    }

    override fun setEnd(x: Float, y: Float) {
        path.rewind()
        path.moveTo(startX, startY)
        path.lineTo(x, y)
    }

    override fun finish(x: Float, y: Float) = Unit
}
