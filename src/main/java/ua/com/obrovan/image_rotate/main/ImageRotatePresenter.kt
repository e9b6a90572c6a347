/*
 * Holds a rotation angle and two flip signs for one image, pushes each change to the view at once,
 * and in pressDone applies the same transform to a held bitmap and saves it. The URI the view
 * shows comes from setImageUri or onUrisPicked, while the bitmap to transform comes separately
 * from setImage. Until setImage has been called, pressDone saves nothing. Saving runs on the IO
 * dispatcher, and the saved URI is then handed to the view on Main.
 */
package ua.com.obrovan.image_rotate.main

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.obrovan.host.ComposeHost
import ua.com.obrovan.host.Renderable
import ua.com.obrovan.mvp.BasePresenter
import ua.com.obrovan.util.ColorUtils

class ImageRotatePresenter(val context: Context) :
    BasePresenter<ImageRotateView>() {

    companion object

    private var loadRequest: Renderable? = null

    private var imageUri: Uri? = null
    private var bitmap: Bitmap? = null
    /**
     * Flip signs: each only ever holds 1 or -1, toggled by flip and restored by reset.
     */
    private var scaleX: Float = 1f
    private var scaleY: Float = 1f
    /**
     * Degrees, changed in steps of 90 and never wrapped, so three left turns give -270.
     */
    private var rotation: Float = 0f

    fun setImage(image: Bitmap) {
        bitmap = image
        loadRequest?.render()
    }

    fun setImageUri(uri: Uri?) {
        imageUri = uri
        if (uri != null) {
            loadRequest = ComposeHost.createLoad {}
            view?.showImage(uri)
        } else
            view?.showEmptyState()
    }

    fun onUrisPicked(uris: List<Uri>) {
        // An empty pick keeps the current image; only with no image held does it reach the empty
        // branch below.
        if (uris.isEmpty() && imageUri != null)
            return

        loadRequest = ComposeHost.createLoad {}
        val uri = uris.firstOrNull() ?: imageUri
        if (uri != null) {
            imageUri = uri
            view?.showImage(uri)
        } else {
            loadRequest?.render()
            view?.refresh()
        }
    }

    private fun renderRotatedBitmap(): Bitmap? {
        // With no bitmap set there is nothing to render, and the result is null.
        val sourceBitmap = bitmap ?: return null
        val matrix = Matrix().apply {
            // As in the preview, the scale acts before the rotation, so the flip signs act on the
            // image's own axes.
            preRotate(rotation)
            preScale(scaleX, scaleY)
        }
        // The new bitmap is sized to the transformed bounds, so a 90 degree turn of 400x300 gives
        // 300x400; the final true asks for filtering.
        return Bitmap.createBitmap(
            sourceBitmap,
            0,
            0,
            sourceBitmap.width,
            sourceBitmap.height,
            matrix,
            true,
        )
    }

    fun pressDone(): Job = CoroutineScope(Dispatchers.Main).launch {
        val loadRequest = ComposeHost.createLoad {}
        val rotatedBitmap = renderRotatedBitmap()
        // render is called on this early exit too, as at the end of the normal path.
        if (rotatedBitmap == null) {
            loadRequest.render()
            return@launch
        }
        val uri = withContext(Dispatchers.IO) {
            ColorUtils.saveToUri(context, rotatedBitmap)
        }
        view?.showSavedUri(uri)
        loadRequest.render()
    }

    fun reset() {
        scaleX = 1f
        scaleY = 1f
        rotation = 0f

        // All three reset values are pushed so the preview matches the state again.
        view?.apply {
            setRotation(rotation)
            setScaleX(scaleX)
            setScaleY(scaleY)
        }
    }

    fun rotateLeft() {
        rotation -= 90f
        view?.setRotation(rotation)
    }

    fun rotateRight() {
        rotation += 90f
        view?.setRotation(rotation)
    }

    fun flip() {
        // Mirror along the axis that is horizontal on screen for the current rotation
        if (rotation % 180f == 0f) {
            scaleX *= -1f
            view?.setScaleX(scaleX)
        } else {
            scaleY *= -1f
            view?.setScaleY(scaleY)
        }
    }
}
