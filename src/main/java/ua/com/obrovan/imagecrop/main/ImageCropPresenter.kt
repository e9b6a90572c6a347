/*
 * Holds the crop state for ImageCropFragment: the current image uri and the chosen CropRatio. It
 * decides whether to show an image or open the gallery, reapplies the ratio after each image load,
 * and on a finished crop saves the first bitmap off the main thread and returns its uri.
 */
package ua.com.obrovan.imagecrop.main

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.obrovan.analytics.ComposeAnalytics
import ua.com.obrovan.analytics.ComposeAnalyticsEvent
import ua.com.obrovan.host.ComposeHost
import ua.com.obrovan.host.Renderable
import ua.com.obrovan.imagecrop.data.CropRatio
import ua.com.obrovan.mvp.BasePresenter
import ua.com.obrovan.util.saveBitmap

/**
 * @SEE [ImageCropFragment]
 */
class ImageCropPresenter(val context: Context) : BasePresenter<ImageCropView>() {

    private var loadJob: Renderable? = null

    private var imageUri: Uri? = null

    /**
     * Starts as FREE; its ordinal doubles as the tab index in refreshCropState.
     */
    private var aspectRatio = CropRatio.FREE

    fun selectRatio(position: Int) {
        // position must be a valid CropRatio ordinal; tabs are built in that order, so a tab index
        // always fits.
        aspectRatio = CropRatio.values()[position]
        view?.setRatio(aspectRatio.ratio, false)
    }

    fun onImageSelected(uri: Uri?) {
        view?.populateRatioTabs()

        imageUri = uri
        if (uri != null) {
            loadJob = ComposeHost.createLoad {
            }

            view?.showImage(uri)
        } else {
            view?.openImagePicker()
        }
    }

    fun onImagesPicked(uris: List<Uri>) {
        // An empty pick is ignored while an image is already held, so closing the gallery keeps
        // the current image.
        if (uris.isEmpty() && imageUri != null) return

        loadJob = ComposeHost.createLoad {
        }

        // Only the first picked uri is used; with none and no earlier image, the view is refreshed
        // instead.
        val selectedImage = uris.firstOrNull() ?: imageUri
        if (selectedImage != null) {
            imageUri = selectedImage
            view?.showImage(selectedImage)
        } else {
            loadJob?.render()
            view?.refresh()
        }
    }

    fun onCropReady(bitmaps: List<Bitmap>) = CoroutineScope(Dispatchers.Main).launch {
        // An empty list ends the coroutine without saving or returning a result.
        val bitmap = bitmaps.firstOrNull() ?: return@launch
        val job = ComposeHost.createLoad {
        }

        // Saving runs on the IO dispatcher, and the coroutine resumes on Main to call the view.
        val uri = withContext(Dispatchers.IO) {
            context.saveBitmap(bitmap)
        }

        view?.returnResult(uri)
        ComposeAnalytics.getInstance().logEvent(ComposeAnalyticsEvent("crop_name", "name" to aspectRatio.name))
        job?.render()
    }

    fun refreshCropState() {
        view?.selectTab(aspectRatio.ordinal)
        view?.setRatio(aspectRatio.ratio, false)
        loadJob?.render()
    }
}
