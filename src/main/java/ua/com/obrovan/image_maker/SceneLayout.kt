/*
 * A frame layout that stacks the image view under the overlay container and routes touch and pinch
 * gestures to the overlays. loadImage clears the overlays and starts two Glide loads of the same
 * uri: one shows a drawable in the view, the other stores the full bitmap in image. addCropOverlay
 * swaps in a single CropOverlay framed to the image area. cropOverlayBitmaps needs that bitmap and
 * that overlay, cuts the cells on a worker thread and hands the pieces to every
 * CroppedBitmapsListener on the main thread.
 */
package ua.com.obrovan.image_maker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.setPadding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import kotlin.concurrent.thread
import ua.com.obrovan.image_maker.data.AspectRatioOption
import ua.com.obrovan.util.Dimens
import ua.com.obrovan.util.ViewUtils

class SceneLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
	FrameLayout(context, attrs, defStyleAttr) {
	
	/**
	 * Added at index 0, so it is drawn under the overlay container.
	 */
	private val imageView = MakerImageView(context, null, 0).apply {
		id = View.NO_ID
		adjustViewBounds = true
		layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).
			apply { gravity = Gravity.CENTER }
		setPadding(Dimens.dp(15).toInt())
	}
	private val overlayView = OverlayContainer(context)
	private val gestureListener by lazy {
		GestureDetector(context, object: GestureDetector.SimpleOnGestureListener() {
			override fun onDoubleTap(e: MotionEvent): Boolean {
				// The result is not used; the call only passes the tap position to each overlay's
				// onScaleBegin.
				overlayView.acceptsTouch(e)
				return true
			}
		})
	}
	private val scaleGestureDetector by lazy {
		ScaleGestureDetector(context, object: ScaleGestureDetector.SimpleOnScaleGestureListener() {
			override fun onScale(detector: ScaleGestureDetector): Boolean {
				overlayView.dispatchScale(detector.scaleFactor)
				return true
			}
			
			override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
				overlayView.dispatchScaleBegin(detector.focusX, detector.focusY)
				// The superclass returns true, so the detector goes on to report scale steps.
				return super.onScaleBegin(detector)
			}
		})
	}
	/**
	 * Any SceneListener may be added; notifyCropped reaches only those that also implement
	 * CroppedBitmapsListener.
	 */
	private val listeners = arrayListOf<SceneListener>()
	
	init {
		addView(imageView, 0)
		addView(overlayView)
	}
	
	interface SceneListener
	
	fun addListener(listener: SceneListener) {
		listeners.add(listener)
	}
	
	private fun notifyCropped(bitmaps: List<Bitmap>) {
		listeners.filterIsInstance<CroppedBitmapsListener>().forEach { it.onCropped(bitmaps) }
	}
	
	fun loadImage(uri: Uri, onFinish: () -> Unit) {
		// The old overlays are cleared so no crop frame is drawn over the new image.
		overlayView.overlays.clear()
		overlayView.invalidate()
		// Both caches are off, so every call reads the uri again; a tenth-size thumbnail can
		// appear before the full image.
		Glide.with(context.applicationContext)
			.load(uri)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.skipMemoryCache(true)
			.thumbnail(0.1f)
			.listener(object: RequestListener<Drawable?> {
				// Returning true keeps Glide from passing the failure to the target; onFinish still
				// runs, so the caller's load ends.
				override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable?>?, isFirstResource: Boolean): Boolean {
					imageView.post { onFinish() }
					return true
				}
				
				override fun onResourceReady(resource: Drawable?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable?>?, dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
					imageView.setImageDrawable(resource)
					// Returning true means Glide does not set the resource itself, so it is set
					// here; onFinish is posted only when isFirstResource is true.
					imageView.takeIf { isFirstResource }?.post { onFinish() }
					return true
				}
			
			})
			.into(imageView)
		// This second, separate load fills image at full size; it can finish before or after
		// onFinish runs.
		Glide.with(context.applicationContext)
			.asBitmap()
			.load(uri)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.skipMemoryCache(true)
			.into(object: CustomTarget<Bitmap>() {
				override fun onLoadCleared(placeholder: Drawable?) {}
				override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
					image = resource
				}
			})
	}
	
	/**
	 * Stays null until the second load completes, and cropOverlayBitmaps does nothing while it is
	 * null.
	 */
	var image: Bitmap? = null
	
	fun setBitmap(bitmap: Bitmap) {
	}
	
	interface CroppedBitmapsListener: SceneListener {
		fun onCropped(bitmaps: List<Bitmap>)
	}
	
	fun cropOverlayBitmaps() {
		// Bound to the main looper, so the finished pieces are delivered on the UI thread.
		val handler = Handler(Looper.getMainLooper())
		val bitmap = image ?: return
		// The overlay and its cells are read here, on the main thread that changes them.
		val overlay = overlayView.overlays.filterIsInstance<CropOverlay>().firstOrNull() ?: return
		val cropCells = overlay.buildCropCells(image?.height?.toFloat() ?: 0f, image?.width?.toFloat() ?: 0f)
		thread {
			val bitmaps = cropCells.map {
				// Cell edges are cut to whole pixels: left 10.7 and right 110.2 give x 10 and
				// width 99.
				Bitmap.createBitmap(bitmap, it.left.toInt(), it.top.toInt(), (it.right - it.left).toInt(), (it.bottom - it.top).toInt())
			}
			handler.post { notifyCropped(bitmaps) }
		}
	}
	
	fun addCropOverlay(ratio: AspectRatioOption, showThirds: Boolean) {
		// The current crop rectangle is copied into the new overlay, so changing the ratio keeps
		// the selected area; it is null if no crop overlay exists.
		val crop = overlayView.overlays.filterIsInstance<CropOverlay>().firstOrNull()?.cropRectCopy
		overlayView.overlays.clear()
		overlayView.overlays.add(
			CropOverlay(context, ratio, showThirds, crop).also {
				val offsets = ViewUtils.getImageOffsets(imageView)
				// Offsets are left, top, width and height, turned here into right and bottom
				// edges.
				it.updateFrame(RectF(offsets[0], offsets[1], offsets[0] + offsets[2], offsets[1] + offsets[3]))
				// The overlay requests redraws through the container.
				it.onInvalidate = { overlayView.invalidate() }
			}
		)
		overlayView.invalidate()
	}
	
	/**
	 * Every event reaches both detectors and then the overlays, and returning true keeps the whole
	 * gesture coming to this layout.
	 */
	override fun onTouchEvent(event: MotionEvent): Boolean {
		gestureListener.onTouchEvent(event)
		scaleGestureDetector.onTouchEvent(event)
		overlayView.dispatchTouch(event)
		overlayView.invalidate()
		return true
	}
}
