/*
 * Draws and edits a crop rectangle over an image frame. The area outside the crop is shaded, and
 * the crop gets a border, an optional ratio grid and four corner handles; touch and pinch gestures
 * move, resize or scale it inside the frame. updateFrame sets rect and frameRect and places a
 * default crop, and the editing methods return early while rect is null. On ACTION_DOWN, onTouch
 * stores the touch point and a snapshot of cropRect and picks a drag mode, and each ACTION_MOVE
 * derives the new rect from that snapshot. buildCropCells turns the crop, or each grid cell, into
 * CropPercent values measured against a bitmap size.
 */
package ua.com.obrovan.image_maker

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.view.MotionEvent
import ua.com.obrovan.image_maker.data.AnimatableRectF
import ua.com.obrovan.image_maker.data.AspectRatioOption
import ua.com.obrovan.image_maker.data.CropPercent
import ua.com.obrovan.image_maker.data.DragMode
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.Dimens

class CropOverlay(
    context: Context,
    private val cropRatio: AspectRatioOption,
    private val showGrid: Boolean,
    private val initialRect: RectF?
) : Overlay(context) {

    companion object {
        /**
         * Smallest width and height in pixels (50 dp) that a resize or scale may leave; any step
         * that would go below it is dropped whole, so the rect keeps its last accepted size.
         */
        private val minCropSize = Dimens.dpToPx(50)
    }

    // non-scaled rectangle, represent crop rect, but in frame absolute coordinates !!!
    private val cropRect = RectF()
    private val lineColor by lazy { ColorUtils.getColorFromAttr(context, ImageMakerResources.Drawables.drawableFirst) }
    private val shadeColor by lazy { 0x96000000.toInt() }
    /**
     * Fills the area of the frame outside the crop rect in onDraw.
     */
    private val shadePaint = Paint().apply {
        color = shadeColor
        style = Paint.Style.FILL_AND_STROKE
    }
    private val borderPaint = Paint().apply {
        color = lineColor
        strokeWidth = Dimens.dpToPx(1)
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    private val handlePaint = Paint().apply {
        color = lineColor
        isAntiAlias = true
        strokeWidth = Dimens.dpToPx(1)
        style = Paint.Style.FILL
    }

    // It represents cropper bounds....
    private val frameRect = RectF()
    /**
     * Rebuilt on every onDraw as frame XOR crop; because the crop lies inside the frame, what
     * remains is the frame with a hole where the crop is.
     */
    private val clipRegion = Region()
    private val clipOp = Region.Op.XOR
    /**
     * Moves the ACTION_DOWN snapshot by the finger's total travel, so the size never changes; does
     * nothing unless a whole-rect drag is active.
     */
    private fun moveCropRect(event: MotionEvent) {
        val frameRect = rect ?: return
        val offsetX = touchStart.x - event.x
        val offsetY = touchStart.y - event.y
        if (!startRect.isEmpty && touchMode == DragMode.MOVE_RECT) {
            val toMove = RectF(
                startRect.left - offsetX,
                startRect.top - offsetY,
                startRect.right - offsetX,
                startRect.bottom - offsetY
            )
            // Each edge that leaves the frame pushes the rect back flush with that edge, keeping
            // its size, e.g. frame 0..1000, snapshot 100..400 dragged 200 px left gives -100..200,
            // shifted to 0..300.
            if (toMove.left < frameRect.left) {
                toMove.offsetTo(frameRect.left, toMove.top)
            }
            if (toMove.right > frameRect.right) {
                toMove.offsetTo(frameRect.right - toMove.width(), toMove.top)
            }
            if (toMove.top < frameRect.top) {
                toMove.offsetTo(toMove.left, frameRect.top)
            }
            if (toMove.bottom > frameRect.bottom) {
                toMove.offsetTo(toMove.left, frameRect.bottom - toMove.height())
            }
            cropRect.set(toMove)
        }
    }

    private var animating = false
    /**
     * Recomputes the default crop for the current ratio through updateFrame, then animates an
     * AnimatableRectF built from cropRect from oldRect to that default over 200 ms; animating is
     * never reset, so initialRect is used only on the first updateFrame.
     */
    private fun animateTo(oldRect: RectF) {
        animating = true
        rect?.let { updateFrame(it) }
        val animRect = AnimatableRectF(cropRect)
        val rectLeft = ObjectAnimator.ofFloat(animRect, "left", oldRect.left, cropRect.left)
        val rectTop = ObjectAnimator.ofFloat(animRect, "top", oldRect.top, cropRect.top)
        val rectRight = ObjectAnimator.ofFloat(animRect, "right", oldRect.right, cropRect.right)
        val rectBottom = ObjectAnimator.ofFloat(animRect, "bottom", oldRect.bottom, cropRect.bottom)
        // The four animators run together with one duration, so one listener is enough to redraw
        // on every frame.
        rectBottom.addUpdateListener { onInvalidate() }
        AnimatorSet().apply {
            playTogether(rectLeft, rectRight, rectTop, rectBottom)
            duration = 200
            start()
        }
    }

    /**
     * Resizes from the grabbed corner while keeping the aspect ratio: only horizontal travel
     * counts, and the vertical change follows from it; Original falls back to a 1:1 ratio here.
     */
    private fun resizeCornerByRatio(event: MotionEvent) {
        val frameRect = rect ?: return
        val ratio = cropRatio as? AspectRatioOption.CustomRatio
            ?: AspectRatioOption.CustomRatio(1f, 1f)

        val dX = touchStart.x - event.x
        // E.g. ratio 16:9 and a top-left drag of 32 px to the left gives dX 32 and dY 18, so left
        // moves out 32 and top moves out 18.
        val dY = dX * (ratio.second / ratio.first)
        if (activePoint in 0..3 && touchMode == DragMode.MOVE_POINT) {
            // startRect is just a copy for cropRect at ACTION_DOWN
            val toResize = RectF(startRect)
            // Corner indices follow onTouch and onDraw: 0 top-left, 1 top-right, 2 bottom-right, 3
            // bottom-left. The signs make outward travel grow the rect.
            when (activePoint) {
                0 -> toResize.set(startRect.left - dX, startRect.top - dY, startRect.right, startRect.bottom)
                1 -> toResize.set(startRect.left, startRect.top + dY, startRect.right - dX, startRect.bottom)
                2 -> toResize.set(startRect.left, startRect.top, startRect.right - dX, startRect.bottom - dY)
                3 -> toResize.set(startRect.left - dX, startRect.top, startRect.right, startRect.bottom + dY)
            }
            // Steps are rejected rather than clamped, so that clamping one axis does not break the
            // ratio.
            if (toResize.left < frameRect.left || toResize.right > frameRect.right || toResize.top < frameRect.top || toResize.bottom > frameRect.bottom)
                return
            if (toResize.height() < minCropSize || toResize.width() < minCropSize) return
            cropRect.set(toResize)
        }
    }

    /**
     * Puts the grabbed corner at the touch point, clamped into the frame and truncated to whole
     * pixels, while the opposite corner stays where the snapshot had it.
     */
    private fun resizeCornerFree(event: MotionEvent) {
        val frameRect = rect ?: return
        val x = when {
            event.x < frameRect.left -> frameRect.left
            event.x > frameRect.right -> frameRect.right
            else -> event.x.toInt().toFloat()
        }
        val y = when {
            event.y < frameRect.top -> frameRect.top
            event.y > frameRect.bottom -> frameRect.bottom
            else -> event.y.toInt().toFloat()
        }
        if (activePoint in 0..3 && touchMode == DragMode.MOVE_POINT) {
            // startRect is just a copy for cropRect at ACTION_DOWN
            val toResize = RectF(startRect)
            when (activePoint) {
                0 -> toResize.set(x, y, startRect.right, startRect.bottom)
                1 -> toResize.set(startRect.left, y, x, startRect.bottom)
                2 -> toResize.set(startRect.left, startRect.top, x, y)
                3 -> toResize.set(x, startRect.top, startRect.right, y)
            }
            // Dragging past the opposite edge gives a negative width or height, which is below the
            // minimum, so that step is dropped too.
            if (toResize.height() < minCropSize || toResize.width() < minCropSize) return
            cropRect.set(toResize)
        }
    }

    /**
     * Resizes the current crop around its centre by the change newScale makes to scaleBaseRect,
     * e.g. a base width of 400 and newScale 1.1 give deltaX -40, so each side moves 20 px outward;
     * an empty base rect gives no change.
     */
    override fun onScale(newScale: Float) {
        val frameRect = rect ?: return
        val deltaX = scaleBaseRect.width() - (scaleBaseRect.width() * newScale).toInt()
        val deltaY = scaleBaseRect.height() - (scaleBaseRect.height() * newScale).toInt()
        val scaled = RectF(
            cropRect.left + deltaX / 2f,
            cropRect.top + deltaY / 2f,
            cropRect.right - deltaX / 2f,
            cropRect.bottom - deltaY / 2f
        )
        if (scaled.left < frameRect.left) {
            scaled.offsetTo(frameRect.left, scaled.top)
        }
        if (scaled.right > frameRect.right) {
            scaled.offsetTo(frameRect.right - scaled.width(), scaled.top)
        }
        if (scaled.top < frameRect.top) {
            scaled.offsetTo(scaled.left, frameRect.top)
        }
        if (scaled.bottom > frameRect.bottom) {
            scaled.offsetTo(scaled.left, frameRect.bottom - scaled.height())
        }
        // A scaled rect that spans the whole frame width or height is refused, as is one below the
        // minimum size.
        if (scaled.left <= frameRect.left && scaled.right >= frameRect.right) return
        if (scaled.top <= frameRect.top && scaled.bottom >= frameRect.bottom) return
        if (scaled.height() < minCropSize || scaled.width() < minCropSize) return
        cropRect.set(scaled)
    }

    override fun onDraw(canvas: Canvas) {
        val ratio = cropRatio as? AspectRatioOption.CustomRatio

        rects.clear()
        clipRegion.apply {
            set(Rect().apply {
                frameRect.roundOut(this)
            })
            op(Rect().apply {
                cropRect.roundOut(this)
            }, clipOp)
        }
        // Filling the region's outline paints the shade around the crop without covering it.
        canvas.drawPath(clipRegion.boundaryPath, shadePaint)
        canvas.drawRect(cropRect, borderPaint)
        if (ratio != null && showGrid) {
            // first-1 vertical and second-1 horizontal lines split the crop into first × second
            // cells, the same cells that buildCropCells reports.
            for (i in 1 until ratio.first.toInt()) {
                canvas.drawLine(
                    cropRect.left + (cropRect.width() / ratio.first) * i,
                    cropRect.top,
                    cropRect.left + cropRect.width() / ratio.first * i,
                    cropRect.bottom,
                    borderPaint
                )
            }
            for (i in 1 until ratio.second.toInt()) {
                canvas.drawLine(
                    cropRect.left,
                    cropRect.top + (cropRect.height() / ratio.second) * i,
                    cropRect.right,
                    cropRect.top + cropRect.height() / ratio.second * i,
                    borderPaint
                )
            }
        }
        // Each corner gets a 10 dp dot, and rects is refilled on each draw with a 50 dp box around
        // it, in corner-index order.
        arrayOf(
            PointF(cropRect.left, cropRect.top),
            PointF(cropRect.right, cropRect.top),
            PointF(cropRect.right, cropRect.bottom),
            PointF(cropRect.left, cropRect.bottom)
        ).forEach {
            val fullSize = Dimens.dpToPx(50)
            val smallSize = Dimens.dpToPx(10)
            canvas.drawCircle(it.x, it.y, smallSize, handlePaint)
            val halfFull = fullSize / 2
            val halfFullInt = fullSize.toInt() / 2
            rects.add(RectF(it.x - halfFull, it.y - halfFull, it.x + halfFullInt, it.y + halfFullInt))
        }
    }

    /**
     * Index of the grabbed corner, or -1 when none is grabbed.
     */
    private var activePoint = -1
    private val touchStart = PointF()
    private var touchMode = DragMode.NONE
    /**
     * Copy of cropRect taken at ACTION_DOWN and cleared at ACTION_UP; every drag step is computed
     * from it, not from the previous step.
     */
    private val startRect = RectF()
    /**
     * Half-size in dp of the square around a touch that catches a corner.
     */
    private val rangeWidth = 20
    /**
     * Base rect for pinch scaling, set by onScaleFocus when the focus lies inside the crop.
     */
    private val scaleBaseRect = RectF()

    override fun onTouch(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchStart.set(event.x, event.y)
            // A corner counts as hit when it is within 20 dp of the touch on both axes; corners
            // are tested in index order and the first hit wins.
            val cornerDetectRangeX = (touchStart.x - Dimens.dpToPx(rangeWidth))..(touchStart.x + Dimens.dpToPx(rangeWidth))
            val cornerDetectRangeY = (touchStart.y - Dimens.dpToPx(rangeWidth))..(touchStart.y + Dimens.dpToPx(rangeWidth))
            arrayOf(
                PointF(cropRect.left, cropRect.top),
                PointF(cropRect.right, cropRect.top),
                PointF(cropRect.right, cropRect.bottom),
                PointF(cropRect.left, cropRect.bottom)
            ).forEachIndexed { index, pointF ->
                if (pointF.x in cornerDetectRangeX && pointF.y in cornerDetectRangeY) {
                    activePoint = index
                    touchMode = DragMode.MOVE_POINT
                    startRect.set(cropRect)
                    ColorUtils.vibrate(context, 10)
                    return
                }
            }
            if (cropRect.contains(touchStart.x, touchStart.y)) {
                touchMode = DragMode.MOVE_RECT
                startRect.set(cropRect)
                ColorUtils.vibrate(context, 50)
            }
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Both calls are made on each move, and each one acts only in its own drag mode.
            moveCropRect(event)
            when (cropRatio) {
                is AspectRatioOption.Original, is AspectRatioOption.CustomRatio -> {
                    resizeCornerByRatio(event)
                }
                is AspectRatioOption.Free -> {
                    resizeCornerFree(event)
                }
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            touchMode = DragMode.NONE
            activePoint = -1
            startRect.setEmpty()
        } else if ((event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_POINTER_DOWN)
            && event.pointerCount == 2
        ) {
            // Scaling mode is entered only when both pointers are inside the crop.
            val insideCrop = (0 until event.pointerCount).map { i ->
                cropRect.contains(event.getX(i), event.getY(i))
            }
            if (insideCrop.all { it }) {
                touchMode = DragMode.SCALE_RECT
            }
        }
    }

    override fun onScaleBegin(focusX: Float, focusY: Float): Boolean {
        if (cropRect.contains(focusX, focusY)) {
            // Pinching inside the crop animates it from its current bounds back to the default
            // crop for the ratio.
            animateTo(RectF(cropRect))
        }
        return true
    }

    override fun onScaleFocus(focusX: Float, focusY: Float): Boolean {
        if (cropRect.contains(focusX, focusY)) {
            scaleBaseRect.set(cropRect)
        }
        return true
    }

    fun updateFrame(frame: RectF) {
        rect = frame
        // On the first call with an initialRect, the crop is animated from initialRect to the
        // default instead of being set directly.
        if (initialRect != null && !animating) {
            animateTo(initialRect)
            return
        }
        frameRect.set(frame.left, frame.top, frame.right, frame.bottom)
        cropRect.setEmpty()
        when (val ratio = cropRatio) {
            is AspectRatioOption.Original, is AspectRatioOption.Free -> {
                cropRect.set(frameRect)
            }
            is AspectRatioOption.CustomRatio -> {
                val centerX = frame.left + frame.width() / 2
                val centerY = frame.top + frame.height() / 2
                // width is the size of one ratio unit, shrunk when the height would not fit, e.g.
                // a 1000×600 frame at 16:9 gives 62.5, so the crop is 1000×562.5 and centred.
                var width = frame.width() / ratio.first

                if (ratio.second * width > frame.height()) {
                    width = frame.height() / ratio.second
                }
                cropRect.set(
                    centerX - ratio.first * width / 2,
                    centerY - ratio.second * width / 2,
                    centerX + ratio.first * width / 2,
                    centerY + ratio.second * width / 2
                )
            }
        }
    }

    /**
     * Without a grid, or with a non-custom ratio, one cell covers the whole crop; otherwise one
     * cell per grid square, row by row and left to right. All coordinates are taken relative to
     * the frame's top-left corner and passed with the bitmap bounds to CropPercent.mapBounds.
     */
    fun buildCropCells(bitmapHeight: Float, bitmapWidth: Float): List<CropPercent> {
        val ratio = cropRatio as? AspectRatioOption.CustomRatio
        val cells = ArrayList<CropPercent>()
        val roundedFrame = RectF(0f, 0f, bitmapWidth, bitmapHeight)
        if (ratio != null && showGrid) {
            // Cells are square with the grid's column width, so the rows line up only while the
            // crop keeps its ratio.
            val sideSize = cropRect.width() / ratio.first
            for (r in 0 until ratio.second.toInt()) {
                for (c in 0 until ratio.first.toInt()) {
                    cells.add(
                        CropPercent.mapBounds(
                            roundedFrame, frameRect,
                            cropRect.left - frameRect.left + c * sideSize,
                            cropRect.top - frameRect.top + r * sideSize,
                            cropRect.left - frameRect.left + (c + 1) * sideSize,
                            cropRect.top - frameRect.top + (r + 1) * sideSize
                        )
                    )
                }
            }
        } else {
            cells.add(
                CropPercent.mapBounds(
                    roundedFrame, frameRect,
                    cropRect.left - frameRect.left,
                    cropRect.top - frameRect.top,
                    cropRect.left - frameRect.left + cropRect.width(),
                    cropRect.top - frameRect.top + cropRect.height()
                )
            )
        }
        return cells
    }

    val isShowGrid get() = showGrid

    /**
     * Returns a new RectF, so callers cannot change the overlay's own crop rect.
     */
    val cropRectCopy get() = RectF(cropRect)
}
