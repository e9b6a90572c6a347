/*
 * Base for anything drawn over the scene: subclasses draw and react to touch and scale events,
 * rects lists areas excluded from system gestures, and the owner sets onInvalidate to request
 * redraws.
 */
package ua.com.obrovan.image_maker

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.view.MotionEvent

abstract class Overlay(val context: Context) {
	var rect: RectF? = null
	val rects = mutableListOf<RectF>()
	abstract fun onDraw(canvas: Canvas)
	open fun onScale(scale: Float) {}
	open fun onScaleBegin(focusX: Float, focusY: Float): Boolean { return true }
	open fun onScaleFocus(focusX: Float, focusY: Float): Boolean { return true }
	open fun onTouch(e: MotionEvent) {}
	var onInvalidate: () -> Unit = {}
}
