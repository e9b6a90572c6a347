/*
 * Shows a bitmap that the user can pinch-zoom, pan and draw shapes on. Touches in draw mode are
 * mapped from view to bitmap coordinates and passed to the newest PaintTool in the shapes list.
 * onDraw replays every shape through imageMatrix, clipped to the bitmap's on-screen rectangle, and
 * getDrawable replays them without a matrix onto a copy of the image. onMeasure and onDraw read
 * the bitmap size that setImageBitmap stores, so a bitmap must be set before layout.
 */
package ua.com.obrovan.image_paint.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.withClip
import androidx.core.graphics.withMatrix

import ua.com.obrovan.util.Dimens

import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

class FingerPaintImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Half of the view space left over beside the fitted image on each axis, used to centre it.
     */
    var redundantXSpace = 0f
    var redundantYSpace = 0f
    var width = 0f
    var height = 0f
    /**
     * Amount by which the zoomed image overflows the view; pan translations are kept between minus
     * this value and zero.
     */
    var right = 0f
    var bottom = 0f
    var origWidth = 0f
    var origHeight = 0f
    var bmWidth = 0f
    var bmHeight = 0f
    var scaleMatrix = Matrix()

    private val matrixValues = FloatArray(9)

    // Remember some things for zooming
    var mode = MODE_NONE
    /**
     * Position of the previous pan event, used to compute the step of each move.
     */
    var last = PointF()
    var start = PointF()
    var minScale = 1f
    var maxScale = 8f
    /**
     * Resized to nine entries in init, then refilled from scaleMatrix before it is read.
     */
    var scaleMatrixValues = FloatArray(0)
    /**
     * Zoom relative to the fit-to-view scale, kept between minScale and maxScale by onScale.
     */
    var saveScale = 1f

    var mScaleDetector: ScaleGestureDetector? = null
    private var text: String = ""

    private val shapes = mutableListOf<PaintTool>()
    private val clipBounds: RectF = RectF(0f, 0f, 0f, 0f)
    private val rectList = arrayListOf<RectF>()

    private val pointerIndex: Int = -1

    fun setText(text: String) {
        this.text = text
    }

    fun hasShapes() = shapes.isNotEmpty()

    fun undo() {
        // When the list is empty the call chain stops before removeAt, so undo then only redraws.
        shapes.takeIf { it.isNotEmpty() }?.removeAt(shapes.lastIndex)
        invalidate()
    }

    fun clearShapes() {
        shapes.clear()
        invalidate()
    }

    private val defaultStrokeWidth = Dimens.dpToPx(10)
    var currentInstrument = ToolType.BRUSH
    var strokeColor = Color.WHITE
    /**
     * Width in view pixels; getPathPaint divides it by the current zoom so a new stroke looks this
     * wide on screen when drawn.
     */
    var strokeWidth: Float = defaultStrokeWidth

    /**
     * Each tool gets its own Paint copy, so later changes to strokeColor or strokeWidth leave
     * earlier shapes unchanged. The marker is a brush with alpha 150 and square caps and joins.
     * Any tool type not listed gets an arrow.
     */
    private fun createInstrument(): PaintTool = when (currentInstrument) {
        ToolType.BRUSH -> BrushInstrument(Paint(getPathPaint()))
        ToolType.MARKER -> BrushInstrument(Paint(getPathPaint()).apply {
            alpha = 150
            strokeJoin = Paint.Join.MITER
            strokeCap = Paint.Cap.SQUARE
        })
        ToolType.ARROW -> ArrowInstrument(Paint(getPathPaint()))
        ToolType.RECTANGLE -> RectangleTool(Paint(getPathPaint()))
        ToolType.ELLIPSE -> EllipseTool(Paint(getPathPaint()))
        ToolType.TEXT -> TextTool(text, getPathPaint().strokeWidth * 2.5f, strokeColor)
        else -> {
            ArrowInstrument(Paint(getPathPaint()))
        }
    }

    /**
     * Refills one shared array on every call, so callers read the value they need straight away.
     */
    private fun fetchMatrixValues(): FloatArray {
        return matrixValues.also(imageMatrix::getValues)
    }

    /**
     * Example: strokeWidth 30 at a matrix scale of 2 gives 15 in bitmap units, which the matrix
     * draws back at 30.
     */
    private fun getPathPaint(): Paint = Paint()
        .apply {
            isAntiAlias = true
            isDither = true
            color = strokeColor
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@FingerPaintImageView.strokeWidth / fetchMatrixValues()[Matrix.MSCALE_X]
        }

    /**
     * Builds a new bitmap at the drawable's intrinsic size and paints the image and every shape on
     * it with no matrix, which lines up because shapes are stored in bitmap coordinates.
     */
    override fun getDrawable(): Drawable? {
        return super.getDrawable()?.let { drawable ->
            Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                .let { bit ->
                    Canvas(bit).also { canvas ->
                        drawable.draw(canvas)
                        shapes.forEach {
                            it.draw(canvas)
                        }
                    }
                    BitmapDrawable(resources, bit)
                }
        }
    }

    init {
        mScaleDetector = ScaleGestureDetector(context, ScaleListener())
        scaleMatrixValues = FloatArray(9)
        // MATRIX scale type is needed for imageMatrix to position the image.
        imageMatrix = scaleMatrix
        scaleType = ImageView.ScaleType.MATRIX
    }

    /**
     * The clip keeps strokes off the margins around the image. Example: translation 20,0, scale
     * 0.5 and a 1000x800 bitmap give a clip from 20,0 to 520,400.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val left = fetchMatrixValues()[Matrix.MTRANS_X]
        val top = fetchMatrixValues()[Matrix.MTRANS_Y]
        val scale = fetchMatrixValues()[Matrix.MSCALE_X]
        clipBounds.set(left, top, left + bmWidth * scale, top + bmHeight * scale)
        // On API 29 and above, the image area is excluded from system gestures so edge swipes over
        // it reach this view.
        if (Build.VERSION.SDK_INT >= 29) {
            systemGestureExclusionRects = listOf(clipBounds.let { clipBounds ->
                Rect().apply(clipBounds::roundOut)
            })
        }
        canvas?.drawColor(Color.TRANSPARENT)
        canvas?.withClip(clipBounds) {
            withMatrix(imageMatrix) {
                shapes.forEach { it.draw(this) }
            }
        }
    }

    /**
     * Fits the bitmap inside the view, centres it and resets zoom to 1. Example: a 1080x1920 view
     * and a 2160x2160 bitmap give scale 0.5, a 1080x1080 image, redundantYSpace 420 and
     * redundantXSpace 0, so right is 0 and bottom is -840.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        width = View.MeasureSpec.getSize(widthMeasureSpec).toFloat()
        height = View.MeasureSpec.getSize(heightMeasureSpec).toFloat()
        val smallestScale = min(width / bmWidth, height / bmHeight)
        scaleMatrix.setScale(smallestScale, smallestScale)
        imageMatrix = scaleMatrix
        saveScale = 1f
        redundantYSpace = height - smallestScale * bmHeight
        redundantXSpace = width - smallestScale * bmWidth
        redundantYSpace /= 2f
        redundantXSpace /= 2f
        scaleMatrix.postTranslate(redundantXSpace, redundantYSpace)
        origWidth = width - 2 * redundantXSpace
        origHeight = height - 2 * redundantYSpace
        right = origWidth * saveScale - width
        bottom = origHeight * saveScale - height
        imageMatrix = scaleMatrix
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The scale detector sees every event first, so it can switch mode to zoom before the
        // cases below run.
        mScaleDetector?.onTouchEvent(event)
        scaleMatrix.getValues(scaleMatrixValues)
        var transX: Float = scaleMatrixValues[Matrix.MTRANS_X]
        var transY: Float = scaleMatrixValues[Matrix.MTRANS_Y]
        val curr = PointF(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                start.set(curr)
                mode = if (currentInstrument == ToolType.NONE) MODE_NONE else MODE_DRAW
            }
            // A second finger switches to zoom and removes the last shape, which drops the stroke
            // that the first finger's down event began.
            MotionEvent.ACTION_POINTER_DOWN -> {
                last.set(event.x, event.y)
                start.set(last)
                mode = MODE_ZOOM
                shapes.removeLastOrNull()
            }
            // Pans by the finger's step but clamps it so the translation stays between -right and
            // 0 and between -bottom and 0. When the zoomed width is narrower than the view, only
            // vertical panning is applied; when only the height is narrower, only horizontal.
            // Example: transX -100, right 300 and a step of -250 would reach -350, so the step
            // becomes -200 and the image stops at -300.
            MotionEvent.ACTION_MOVE -> if (mode == MODE_ZOOM || mode == MODE_DRAG) {
                var deltaX = curr.x - last.x
                var deltaY = curr.y - last.y
                val scaleWidth: Float = (origWidth * saveScale).roundToInt().toFloat()
                val scaleHeight: Float = (origHeight * saveScale).roundToInt().toFloat()
                deltaX = when {
                    scaleWidth < width -> {
                        deltaY = when {
                            transY + deltaY > 0 -> -transY
                            transY + deltaY < -bottom -> -(transY + bottom)
                            else -> deltaY
                        }
                        0f
                    }
                    scaleHeight < height -> {
                        deltaY = 0f
                        when {
                            transX + deltaX > 0 -> -transX
                            transX + deltaX < -right -> -(transX + right)
                            else -> deltaX
                        }
                    }
                    else -> {
                        deltaY = when {
                            transY + deltaY > 0 -> -transY
                            transY + deltaY < -bottom -> -(transY + bottom)
                            else -> deltaY
                        }
                        when {
                            transX + deltaX > 0 -> -transX
                            transX + deltaX < -right -> -(transX + right)
                            else -> deltaX
                        }
                    }
                }
                scaleMatrix.postTranslate(deltaX, deltaY)
                last.set(curr.x, curr.y)
                imageMatrix = scaleMatrix
            }
            MotionEvent.ACTION_UP -> {
                if (mode == MODE_ZOOM || mode == MODE_DRAG) {
                    mode = MODE_NONE
                }
                // A release within 3 pixels of the touch-down point on both axes counts as a tap
                // and triggers performClick.
                val xDiff: Int = abs(curr.x - start.x).toInt()
                val yDiff: Int = abs(curr.y - start.y).toInt()
                if (xDiff < CLICK_THRESHOLD && yDiff < CLICK_THRESHOLD) performClick()
            }
            MotionEvent.ACTION_POINTER_UP -> if (mode == MODE_ZOOM || mode == MODE_DRAG) {
                mode = MODE_NONE
            }
        }
        // Touches are mapped into bitmap coordinates by removing the translation and dividing by
        // the scale. Example: x 520 with translation 20 and scale 0.5 becomes 1000.
        if (mode == MODE_DRAW) {
            val matrixTransX = fetchMatrixValues()[Matrix.MTRANS_X]
            val matrixTransY = fetchMatrixValues()[Matrix.MTRANS_Y]
            val matrixScale = fetchMatrixValues()[Matrix.MSCALE_X]
            val projectedX = (event.x - matrixTransX) / matrixScale
            val projectedY = (event.y - matrixTransY) / matrixScale
            // Matches the unmasked action, so only events of the first pointer start, extend or
            // finish a shape.
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Each touch-down adds a new shape, and moves and the lift go to whatever
                    // shape is last in the list.
                    val currentPaint = createInstrument()
                    shapes.add(currentPaint)
                    shapes.lastOrNull()?.setStart(projectedX, projectedY)
                }
                MotionEvent.ACTION_MOVE -> {
                    shapes.lastOrNull()?.setEnd(projectedX, projectedY)
                }
                MotionEvent.ACTION_UP -> {
                    shapes.lastOrNull()?.finish(projectedX, projectedY)
                }
            }
            invalidate()
        }

        // Returning true keeps this view receiving the rest of the gesture.
        return true
    }

    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        // Stored for onMeasure's fit scale and onDraw's clip rectangle.
        bmWidth = bm.width.toFloat()
        bmHeight = bm.height.toFloat()
    }

    /**
     * Applies pinch zoom to scaleMatrix and then pulls the translation back within the pan limits.
     */
    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            mode = getZoomMode()
            return true
        }

        override fun onScale(
            detector: ScaleGestureDetector
        ): Boolean {
            // The cumulative zoom is clamped, and the factor is recomputed so the matrix lands
            // exactly on the limit. Example: saveScale 7 times a factor of 1.5 gives 10.5, so
            // saveScale becomes 8 and the factor becomes 8/7.
            var mScaleFactor = detector.scaleFactor
            val origScale = saveScale
            saveScale *= mScaleFactor
            if (saveScale > maxScale) {
                saveScale = maxScale
                mScaleFactor = maxScale / origScale
            } else if (saveScale < minScale) {
                saveScale = minScale
                mScaleFactor = minScale / origScale
            }
            // Overflow limits are recomputed for the new zoom before the translation is checked
            // against them.
            right = origWidth * saveScale - width
            bottom = origHeight * saveScale - height

            // While the zoomed image fits within the view on either axis, it scales about the view
            // centre; otherwise it scales about the pinch focus. After any zoom-out, a translation
            // past -right or -bottom, or above 0, is moved back to the limit.
            if (origWidth * saveScale <= width || origHeight * saveScale <= height) {
                scaleMatrix.postScale(
                    mScaleFactor, mScaleFactor, width / 2, height / 2
                )
                if (mScaleFactor < 1) {
                    scaleMatrix.getValues(scaleMatrixValues)
                    val x = scaleMatrixValues[Matrix.MTRANS_X]
                    val y = scaleMatrixValues[Matrix.MTRANS_Y]
                    if (mScaleFactor < 1) {
                        if ((origWidth * saveScale).roundToInt() < width) {
                            if (y < -bottom) scaleMatrix.postTranslate(0f, -(y + bottom)) else if (y > 0) scaleMatrix.postTranslate(
                                0f,
                                -y
                            )
                        } else {
                            if (x < -right) scaleMatrix.postTranslate(-(x + right), 0f) else if (x > 0) scaleMatrix.postTranslate(-x, 0f)
                        }
                    }
                }
            } else {
                scaleMatrix.postScale(
                    mScaleFactor, mScaleFactor, detector.focusX, detector.focusY
                )
                scaleMatrix.getValues(scaleMatrixValues)
                val x = scaleMatrixValues[Matrix.MTRANS_X]
                val y = scaleMatrixValues[Matrix.MTRANS_Y]
                if (mScaleFactor < 1) {
                    if (x < -right) scaleMatrix.postTranslate(-(x + right), 0f) else if (x > 0) scaleMatrix.postTranslate(
                        -x,
                        0f
                    )
                    if (y < -bottom) scaleMatrix.postTranslate(0f, -(y + bottom)) else if (y > 0) scaleMatrix.postTranslate(
                        0f,
                        -y
                    )
                }
            }
            return true
        }
    }

    /**
     * Touch modes stored in mode; MODE_DRAW routes touches to the current shape.
     */
    companion object {
        private const val MODE_NONE = 0
        private const val MODE_DRAG = 1
        private const val MODE_ZOOM = 2
        private const val CLICK_THRESHOLD = 3
        private const val MODE_DRAW = 4

        fun getZoomMode(): Int {
            return MODE_ZOOM
        }
    }
}
