/*
 * Keeps a copy of the bitmaps held by InstagramGridPresenter and acts on them for a GridView. The
 * list starts empty, so reload must run before pressImage or pressSave can see any image. Both
 * press methods launch a coroutine on the main dispatcher and move file writing onto the IO
 * dispatcher. Results reach the screen through the nullable view.
 */
package ua.com.obrovan.instagram_grid.view.grid

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.obrovan.host.ComposeHost
import ua.com.obrovan.instagram_grid.R
import ua.com.obrovan.instagram_grid.view.main.InstagramGridPresenter
import ua.com.obrovan.mvp.BasePresenter
import ua.com.obrovan.util.saveImage
import ua.com.obrovan.util.saveImageToCache

class GridSavePresenter(
        val context: Context,
        private val presenter: InstagramGridPresenter
) : BasePresenter<GridView>() {

    /**
     * The fragment hands this same list instance to the adapter, so reload's clear and addAll
     * change what the grid reads.
     */
    val images: MutableList<Bitmap> = mutableListOf()

    fun reload() {
        images.clear()
        images.addAll(presenter.images)
    }

    private suspend fun loadImages() = withContext(Dispatchers.IO) {
        // The list is walked in reverse, so with images a, b, c the file prefixes are c "0_", b
        // "1_", a "2_".
        images.reversed().forEachIndexed { index, bitmap -> context.saveImage(bitmap, "${index}_") }
    }

    /**
     * Any index outside the list, including -1, ends the coroutine without sharing. The copy is
     * forced to 512x512 unfiltered, so the aspect ratio is not kept.
     */
    fun pressImage(index: Int) = CoroutineScope(Dispatchers.Main).launch {
        val bitmap = images.getOrNull(index) ?: return@launch
        val scaled = Bitmap.createScaledBitmap(bitmap, 512, 512, false)
        val uri = withContext(Dispatchers.IO) { context.saveImageToCache(scaled) }
        view?.shareImage(uri)
    }

    fun pressSave() = CoroutineScope(Dispatchers.Main).launch {
        val composeFacade = ComposeHost.createLoad {

        }
        // loadImages suspends until every file is written, so the saved message only appears after
        // the writes finish.
        loadImages()
        view?.setProgress(R.string.module_instagram_grid_images_saved)
        composeFacade.render()
    }
}
