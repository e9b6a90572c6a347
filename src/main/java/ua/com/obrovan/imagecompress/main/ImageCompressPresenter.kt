/*
 * Previews and saves a JPEG-compressed, rescaled copy of a chosen bitmap, holding the quality and
 * scale percentages as shared state. Slider callbacks store a value, cancel any running re-encode
 * and start a new one on the IO dispatcher, which posts the decoded result to the view on the main
 * thread. pressDone saves the stored original with the same settings.
 */
package ua.com.obrovan.imagecompress.main

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import java.io.ByteArrayOutputStream

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ua.com.obrovan.host.ComposeHost
import ua.com.obrovan.host.Renderable
import ua.com.obrovan.mvp.BaseMvpView
import ua.com.obrovan.mvp.BasePresenter
import ua.com.obrovan.util.ColorUtils

class ImageCompressPresenter(val context: Context) : BasePresenter<ImageCompressView>() {

    private var loader: Renderable? = null
    private var qualityJob: Job? = null
    private var originalBitmap: Bitmap? = null
    private var currentImage: Bitmap? = null

    private var selectedUri: Uri? = null

    private var quality = 100
    private var size = 100

    // Re-encodes the image as JPEG with the current quality and scale and shows the result.
    private suspend fun createBitmap(image: Bitmap) {
        withContext(Dispatchers.Main) {
            loader = ComposeHost.createLoad { }
        }

        ByteArrayOutputStream().use { bytes ->
            val newBitmap = Bitmap.createScaledBitmap(image, maxOf(image.width * size / 100, 1), maxOf(image.height * size / 100, 1), true)
            newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes)
            // Decoding the JPEG bytes back lets the preview show the real compression artifacts
            // for this quality.
            val decoded = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size())

            withContext(Dispatchers.Main) {
                view?.showBitmap(decoded)
            }
        }

        withContext(Dispatchers.Main) {
            loader?.render()
        }
    }

    fun onQualityChange(value: Int) {
        quality = value
        loader?.render()
        // Cancelling first lets only the latest slider value finish; withContext checks for
        // cancellation, so a stale job stops before posting its bitmap.
        qualityJob?.cancel()
        qualityJob = CoroutineScope(Dispatchers.IO).launch {
            currentImage?.let { createBitmap(it) }
        }
    }

    fun setImage(image: Bitmap) {
        // Both fields hold the same bitmap, and quality and size are reset to 100 so the labels
        // below show the full dimensions.
        currentImage = image
        originalBitmap = currentImage
        loader?.render()
        quality = 100
        size = 100
        view?.showQualityText("$quality%")
        view?.showSizeText("${image.width * size / 100} x ${image.height * size / 100}")
    }

    fun setUri(uri: Uri?) {
        selectedUri = uri
        if (uri != null) {
            loader = ComposeHost.createLoad { }
            view?.showImageUri(uri)
        } else {
            view?.clearPreview()
        }
    }

    fun setUris(uris: List<Uri>) {
        // An empty list keeps the existing selection instead of clearing it.
        if (uris.isEmpty() && selectedUri != null) return

        loader = ComposeHost.createLoad { }

        selectedUri = uris.firstOrNull() ?: selectedUri
        if (selectedUri != null) {
            view?.showImageUri(selectedUri!!)
        } else {
            loader?.render()
            view?.refresh()
        }
    }

    fun onSizeChange(newSize: Int) {
        // Clamping to 1 keeps the computed dimensions from reaching zero.
        size = max(newSize, 1)
        loader?.render()
        qualityJob?.cancel()
        qualityJob = CoroutineScope(Dispatchers.IO).launch {
            currentImage?.let { createBitmap(it) }
        }
    }

    fun pressDone() = CoroutineScope(Dispatchers.Main).launch {
        val loader = ComposeHost.createLoad { }
        val saved = withContext(Dispatchers.IO) {
            // Saves from the unscaled original, applying the current quality and size.
            originalBitmap?.let { ColorUtils.saveBitmap(context, it, quality, size) }
        }
        if (saved != null) {
            view?.showSavedUri(saved)
        }

        loader.render()
        (view?.getFragmentHost() as BaseMvpView?)?.isLoading(false)
    }

    fun updateSizeLabel(size: Int) {
        val currentSize = max(size, 1)
        // Without an image each side falls back to 1, so at 100 the label reads 1 x 1.
        view?.showSizeText("${(originalBitmap?.width ?: 1) * currentSize / 100} x ${(originalBitmap?.height ?: 1) * currentSize / 100}")
    }

    fun reset() {
        quality = 100
        size = 100

        // Only pushes the defaults to the view; no re-encode is started here.
        view?.setProgress(quality, size)
    }

    fun updateQualityLabel(quality: Int) {
        view?.showQualityText("$quality%")
    }
}
