/*
 * Keeps the bitmaps taken from the previous InstagramPresenter. When save is pressed, it passes
 * each bitmap to saveImage in the background, then shows saving progress and renders a loader on
 * the main thread.
 */
package ua.com.obrovan.instagram.panorama

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.obrovan.host.ComposeHost
import ua.com.obrovan.instagram_panorama.R
import ua.com.obrovan.panorama.ui.InstagramPresenter
import ua.com.obrovan.mvp.BasePresenter
import ua.com.obrovan.util.saveImage

class InstagramPanoramaSavePresenter(val context: Context, private val previousPresenter: InstagramPresenter):
    BasePresenter<InstagramPanoramaView>() {
    val images: MutableList<Bitmap> = mutableListOf()

    fun prepareImages() {
        // Clearing first stops a repeated view creation from appending the bitmaps twice.
        images.clear()
        images.addAll(previousPresenter.getBitmaps())
    }

    private suspend fun loadImage() {
        withContext(Dispatchers.IO) {
            // Iterates over a snapshot, so a prepareImages call on the main thread cannot change
            // the list mid-save; each file gets its index as a prefix, such as 0_ or 1_.
            images.toList().forEachIndexed { index, bitmap ->
                context.saveImage(bitmap, "${index}_")
            }
        }
    }


    fun pressSave(): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            val loader = ComposeHost.createLoad { }
            loadImage()
            view?.setProgress(R.string.module_instagram_panorama_saving)
            loader.render()
        }
    }
}
