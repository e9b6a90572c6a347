/*
 * An image view that can draw a grid over the shown image and report each newly set image to one
 * listener as a bitmap. drawGrid reads the image area from ViewUtils.getImageOffsets, divides it
 * into quarters and outlines it, and onDraw runs it only while frameEnabled is set. Each setImage
 * override calls the superclass first, then posts the listener call so that it runs after the
 * current message.
 */
package ua.com.obrovan.image_maker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.toBitmap
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.Dimens
import ua.com.obrovan.util.ViewUtils

class FrameImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
	AppCompatImageView(context, attrs, defStyleAttr) {
	
	/**
	 * Both paints resolve the same color from the context and are created on first use in
	 * drawGrid.
	 */
	private val mLinePaint by lazy {
		Paint().also {
			it.style = Paint.Style.FILL_AND_STROKE
			it.color = ColorUtils.resolveColor(context, ImageMakerResources.Drawables.drawableFirst)
			it.strokeWidth = Dimens.dp(1)
		}
	}
	private val mBorderPaint by lazy {
		Paint().also {
			it.style = Paint.Style.STROKE
			it.color = ColorUtils.resolveColor(context, ImageMakerResources.Drawables.drawableFirst)
			it.strokeWidth = Dimens.dp(1)
		}
	}
	/**
	 * Reused on every draw, so onDraw allocates no new rectangle.
	 */
	private val bounds = RectF()
	
	private var changeListener: ImageChangeListener? = null
	private var frameEnabled = false
	
	private fun drawGrid(canvas: Canvas) {
		val r = ViewUtils.getImageOffsets(this)
		// r is read as left, top, width, height; the right and bottom edges are the left and top
		// plus the width and height.
		bounds.set(r[0], r[1], r[0] + r[2], r[1] + r[3])
		// With a 400 px wide area, dx is 100, so the vertical lines fall at left+100, left+200 and
		// left+300, giving four columns.
		val dx = bounds.width() / 4
		val dy = bounds.height() / 4
		for (i in 1..3) {
			canvas.drawLine(bounds.left + dx * i, bounds.top, bounds.left + dx * i, bounds.bottom, mLinePaint)
			canvas.drawLine(bounds.left, bounds.top + dy * i, bounds.right, bounds.top + dy * i, mLinePaint)
		}
		canvas.drawRect(bounds, mBorderPaint)
	}
	
	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		if (frameEnabled) drawGrid(canvas)
	}
	
	/**
	 * invalidate makes onDraw run again with the new flag.
	 */
	fun setFrameEnable(value: Boolean) {
		frameEnabled = value
		invalidate()
	}
	
	override fun setImageBitmap(bm: Bitmap?) {
		super.setImageBitmap(bm)
		post {
			// Unlike the other setters, this one skips the listener when no drawable is set, so a
			// null bitmap is not reported from here.
			if (drawable == null) return@post
			changeListener?.onImageChanged(drawable?.toBitmap())
		}
	}
	
	fun setImageChangeListener(listener: ImageChangeListener?) {
		changeListener = listener
	}
	
	override fun setImageDrawable(drawable: Drawable?) {
		super.setImageDrawable(drawable)
		post { changeListener?.onImageChanged(this.drawable?.toBitmap()) }
	}
	
	override fun setImageResource(resId: Int) {
		super.setImageResource(resId)
		post { changeListener?.onImageChanged(drawable?.toBitmap()) }
	}
	
	override fun setImageURI(uri: Uri?) {
		super.setImageURI(uri)
		post { changeListener?.onImageChanged(drawable?.toBitmap()) }
	}
	
	interface ImageChangeListener {
		fun onImageChanged(bitmap: Bitmap?)
	}
}
