/*
 * Contract for drawing tools: record a start point, update the end point, render, finish.
 */
package ua.com.obrovan.image_paint.view

import android.graphics.Canvas

interface PaintTool {
    fun setStart(x: Float, y: Float)
    fun draw(canvas: Canvas)
    fun setEnd(x: Float, y: Float)
    fun finish(x: Float, y: Float)
}
