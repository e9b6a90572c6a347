/*
 * Places a loaded image over a square background and saves the result. loadImage takes the first
 * image from the CropPresenter, builds a background from it and stores both bitmaps;
 * setBackgroundColor and updatePreview later replace that background. pressSave and pressInstagram
 * compose the two bitmaps when pressed and write the result off the main thread, to the gallery or
 * to a Uri passed to the view. loadImage must run first, because composing yields nothing while
 * either bitmap is missing.
 */
package ua.com.obrovan.instagram.cropsave

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import androidx.core.graphics.drawable.toBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.obrovan.host.ComposeHost
import ua.com.obrovan.R
import ua.com.obrovan.instagram_no_crop.model.CropMode
import ua.com.obrovan.instagram_no_crop.view.crop.CropPresenter
import ua.com.obrovan.mvp.BasePresenter
import ua.com.obrovan.util.BitmapComposer
import ua.com.obrovan.util.ColorUtils

class InstagramCropSavePresenter(
    val context: Context,
    val presenter: CropPresenter
) : BasePresenter<CropSaveView>() {

    private var processedImage: Bitmap? = null
    private var originalImage: Bitmap? = null
    /**
     * Side of the square output; stays 1024 until loadImage sets it to the image's larger side.
     */
    private var targetSize: Int = 1024




    /**
     * Writes on the IO dispatcher; a null bitmap is skipped, so nothing is saved.
     */
    private suspend fun saveBitmap(bmp: Bitmap?) {
        withContext(Dispatchers.IO) {
            if (bmp != null) {
                ColorUtils.saveToGallery(context, bmp)
            }
        }
    }

    // Puts the image over the background scaled to the target size.
    private fun buildComposedImage(): Bitmap? {
        val proc = processedImage ?: return null
        val orig = originalImage ?: return null

        // Mutable copy, so composing leaves originalImage itself unchanged.
        val composed = orig.copy(orig.config, true)
        // RGB_565 drops alpha, and the background is stretched to a square, e.g. 1200×800 becomes
        // 1200×1200.
        val scaledProc = proc
            .copy(Bitmap.Config.RGB_565, false)
            .let { pro  ->
              Bitmap.createScaledBitmap(pro, targetSize, targetSize, false)
            }

        return BitmapComposer.compose(scaledProc, composed)

    }

    fun setBackgroundColor(color: Int) {

        // Solid color square that stays as the background until updatePreview or loadImage runs
        // again.
        val bitmap: Bitmap = ColorDrawable(color).toBitmap(targetSize, targetSize)
        view?.showPreview(bitmap)
        processedImage = bitmap
    }

    fun loadImage() {
        val img = presenter.getImages().firstOrNull()
        img?.let {
            // Clearing the shared list means a second call finds no image.
            presenter.getImages().clear()
            view?.showOriginal(it)
            // e.g. 1080×1350 gives a 1350-pixel target.
            targetSize = maxOf(it.width, it.height)

            val originalCopy = it.copy(Bitmap.Config.ARGB_8888, false)
            val composed = BitmapComposer.createBackground(originalCopy, context)
            view?.showPreview(composed)
            processedImage = composed
            // Padding is offered for every crop mode except ONE_TO_ONE.
            view?.setPaddingEnabled(presenter.getCropMode() != CropMode.ONE_TO_ONE)
        }
        // Assigned outside let, so with no image it becomes null and composing returns null.
        originalImage = img
    }

    fun pressSave(): Job {

        // Each call starts a fresh Main scope; the returned Job is the caller's only handle to it.
        return CoroutineScope(Dispatchers.Main).launch {
            val load = ComposeHost.createLoad  {
            }
            saveBitmap(buildComposedImage())

            view?.setProgress(R.string.module_instagram_panorama_saving)
            load.render()
        }
    }

    fun pressInstagram(): Job {

        return CoroutineScope(Dispatchers.Main).launch {

            val load =           ComposeHost.createLoad {
            }
            // Without both bitmaps the loader is still rendered and nothing is saved.
            val composed = buildComposedImage() ?: run { load.render(); return@launch }
            val resultUri = withContext(Dispatchers.IO) {
                ColorUtils.saveToUri(context, composed)
            }
            view?.showSavedUri(resultUri)
            load.render()

        }
    }

    fun updatePreview() {
        originalImage?.let {
            val originalCopy = it.copy(Bitmap.Config.ARGB_8888, false)
            val composed = BitmapComposer.createBackground(originalCopy, context)
            view?.showPreview(composed)
            processedImage = composed
        }
    }
}
