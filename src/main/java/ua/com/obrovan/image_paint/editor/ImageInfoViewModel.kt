/*
 * Turns a bitmap into a temporary Uri exposed as LiveData, and creates ComposeHost load objects
 * around that work.
 */
package ua.com.obrovan.image_paint.editor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.obrovan.util.tempUri
import ua.com.obrovan.host.ComposeHost
import ua.com.obrovan.host.Renderable

class ImageInfoViewModel(
    val context: Context,
) : ViewModel() {

    private val mutableUri = MutableLiveData<Uri?>(null)
    val uri: LiveData<Uri?> = mutableUri
    /**
     * Set only by startLoad; until then cancelLoad does nothing.
     */
    private var loadJob: Renderable? = null

    /**
     * Creates the load on the main thread first, writes the bitmap to a temporary Uri on the IO
     * dispatcher and posts it, then calls render on that same load after the write returns.
     */
    fun pressDone(bitmap: Bitmap) = CoroutineScope(Dispatchers.Main).launch {
        val job = ComposeHost.createLoad { }
        withContext(Dispatchers.IO) {
            val uri = context.tempUri(bitmap)
            mutableUri.postValue(uri)
        }
        job.render()
    }

    fun startLoad() {
        loadJob = ComposeHost.createLoad { }
    }

    fun cancelLoad() {
        loadJob?.render()
    }
}
