/*
 * A full-size transparent view that holds the overlays, forwards events to each in list order and
 * draws them in the same order.
 */
package ua.com.obrovan.image_maker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class OverlayContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
	: View(context, attrs, defStyleAttr) {
	
	init {
		// Match parent, so the overlays share the image view's coordinate space.
		layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
	}
	
	val overlays = mutableListOf<Overlay>()
	
	fun dispatchTouch(e: MotionEvent) {
		overlays.forEach { it.onTouch(e) }
	}
	
	fun dispatchScale(scale: Float) {
		overlays.forEach { it.onScale(scale) }
	}
	
	fun dispatchScaleBegin(focusX: Float, focusY: Float) {
		// Each overlay's onScaleFocus gets the pinch focus; onScaleBegin is not called here.
		overlays.forEach { it.onScaleFocus(focusX, focusY) }
	}
	
	fun acceptsTouch(e: MotionEvent): Boolean {
		// all stops at the first overlay returning false, so later overlays never get
		// onScaleBegin, and an empty list returns true.
		return overlays.all { it.onScaleBegin(e.x, e.y) }
	}
	
	override fun onDraw(canvas: Canvas) {
		val allowedToScroll = arrayListOf<RectF>()
		overlays.forEach {
			it.onDraw(canvas)
			allowedToScroll.addAll(it.rects)
		}
		// Gesture exclusion rects exist from API 29; roundOut grows each rectangle outward to
		// whole pixels so no part of an area is lost.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			val rects = allowedToScroll.map { Rect().also(it::roundOut) }
			systemGestureExclusionRects = rects
		}
	}
}
