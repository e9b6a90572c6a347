/*
 * Builds an oval from a drag gesture: setStart stores the anchor point, each setEnd call rebuilds
 * the path from scratch, and draw paints whatever path was built last with the supplied paint.
 */
package ua.com.obrovan.image_paint.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import kotlin.math.max
import kotlin.math.min

class EllipseTool(val paint: Paint) : PaintTool {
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
        path.rewind()
        path.fillType = Path.FillType.EVEN_ODD
        // Taking the min and max of each axis lets a drag go in any direction; for example, start
        // (100,50) and end (40,80) give bounds 40,50,100,80.
        val left = min(startX, x)
        val top = min(startY, y)
        val right = max(startX, x)
        val bottom = max(startY, y)

        path.addOval(left, top, right, bottom, Path.Direction.CW)
    }

    override fun finish(x: Float, y: Float) = Unit
}
