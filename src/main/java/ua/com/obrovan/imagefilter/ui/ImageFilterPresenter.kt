/*
 * Runs a photo filter editor on top of GPUImage. It keeps a committed chain of filters, an
 * optional selected filter previewed on top of that chain, and a snapshot of the chain used for
 * history rollback. Filter lists pass through toGpuFilters and reach gpuImage as a
 * GPUImageFilterGroup. A second engine, previewGpuImage, holds the source bitmap and renders the
 * chain only when saving. pressDone picks one of three paths: commit the selection, flag a reset,
 * or render and save the whole chain on the IO dispatcher.
 */
package ua.com.obrovan.imagefilter.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import ua.com.obrovan.analytics.ComposeAnalytics
import ua.com.obrovan.analytics.ComposeAnalyticsEvent
import ua.com.obrovan.imagefilter.R
import ua.com.obrovan.filter.impl.FilterBase
import ua.com.obrovan.filter.impl.FilterParam
import ua.com.obrovan.filter.impl.FilterStyle
import ua.com.obrovan.filter.impl.FilterType
import ua.com.obrovan.filter.impl.OriginFilter
import ua.com.obrovan.host.ComposeHost
import ua.com.obrovan.host.Renderable
import ua.com.obrovan.mvp.BaseMvpView
import ua.com.obrovan.mvp.BasePresenter
import ua.com.obrovan.util.ColorUtils

class ImageFilterPresenter(val appContext: Context) : BasePresenter<FilterListener>() {

    // --- Tab state ---
    private var currentMode: ImageFilterTab = ImageFilterTab.NONE

    // --- Filter list ---
    val allFilters: List<FilterBase> = FilterType.all().map { it.createFilter() }

    // --- GPU image engine ---
    val gpuImage: GPUImage = newGpuImage()
    /**
     * This is a separate engine, so rendering the saved result never replaces the filter on the
     * on-screen gpuImage.
     */
    private val previewGpuImage = newGpuImage()
    private fun newGpuImage() = GPUImage(appContext.applicationContext).also { image ->
        image.setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
        // The colour channels are given as fractions of 255, because GPUImage takes values in the
        // 0..1 range.
        image.setBackgroundColor(
            27f / 255f,
            27f / 255f,
            31f / 255f
        )
    }

    // --- Bitmap state ---
    private var sourceBitmap: Bitmap? = null
    private var imageUri: Uri? = null
    /**
     * This is set only by recompressBitmap, to the re-decoded bitmap.
     */
    var resultBitmap: Bitmap? = null
        private set
    private var loadHandle: Renderable? = null

    // --- UI state ---
    var edited: Boolean = false
    /**
     * pressDone sets this when edited is true; saveFilterSet then clears the chain and the
     * selection after storing the style.
     */
    var resetOnSave: Boolean = false

    // --- Filter history ---
    var currentFilters: MutableList<FilterBase> = ArrayList()
        private set
    /**
     * This is filled by snapshotFilters() and read by filterHistoryUpTo and restoreFromSnapshot;
     * opening an image or re-encoding it empties it.
     */
    private val snapshotFilters: MutableList<FilterBase> = ArrayList()
    /**
     * This holds the parameters of the currently selected filter and is replaced on each
     * successful selection.
     */
    val history: MutableList<FilterParam> = ArrayList()

    // --- Selected filter ---
    var selectedFilter: FilterBase? = null

    // --- Filter selection ---

    fun selectFilterById(id: Int) {
        // An unknown id leaves the selection untouched, but a render is still requested below.
        val type = FilterType.values().firstOrNull { it.id == id }
        if (type != null) {
            val filter = type.createFilter()
            selectedFilter = filter
            history.clear()
            // The preview is the committed chain with the candidate appended last; currentFilters
            // itself is not changed. With an empty chain the group becomes [pass-through,
            // candidate].
            val filters = toGpuFilters(currentFilters).toMutableList()
            filters.add(filter.toGpuFilter())
            gpuImage.setFilter(GPUImageFilterGroup(filters))
            history.addAll(filter.params)
            view?.onFilterSelected(filter)
            view?.onFlipHorizontal()
        }
        onProgressChange()
    }

    // --- Image loading ---

    fun loadImageBitmap(image: Bitmap) {
        sourceBitmap = image
        // The previous image is dropped before the new one is set on the preview engine.
        previewGpuImage.deleteImage()
        previewGpuImage.setImage(image)
    }

    fun openImage(uri: Uri?) {
        imageUri = uri
        // Opening an image, or clearing it, discards both the committed chain and the snapshot.
        currentFilters.clear()
        snapshotFilters.clear()
        if (uri != null) {
            // The handle is kept so recompressBitmap can render it once the bitmap arrives.
            loadHandle = ComposeHost.createLoad { }
            view?.onImagePicked(uri)
        } else {
            view?.onImageCleared()
        }
        onProgressChange()
        // The snapshot was just cleared, so in HISTORY mode this leaves an empty chain; either way
        // the mode becomes FILTERS.
        restoreFromSnapshot()
    }

    fun pickImage(uris: List<Uri>) {
        // Nothing new picked while an image is already open
        if (uris.isEmpty() && imageUri != null) return

        // When the list is empty and imageUri is null, pickedUri is null and the view is only
        // refreshed.
        val pickedUri = uris.firstOrNull() ?: imageUri
        if (pickedUri == null) {
            view?.refresh()
            return
        }
        imageUri = pickedUri

        loadHandle = ComposeHost.createLoad { }

        view?.onImagePicked(pickedUri)
    }

    // --- Async operations ---

    private suspend fun saveAllFilters() {
        val handle = ComposeHost.createLoad { }

        // The result is null when no source bitmap is loaded; otherwise it is whatever Uri
        // ColorUtils.saveBitmap returns.
        val uri: Uri? = withContext(Dispatchers.IO) {
            val bitmap = sourceBitmap
            if (bitmap == null) {
                null
            } else {
                // The GPU filters are built from copy() of each filter and applied through the
                // preview engine, so the visible gpuImage keeps its filter.
                val filters = toGpuFilters(currentFilters.map { it.copy() })
                previewGpuImage.setFilter(GPUImageFilterGroup(filters))
                val bm = previewGpuImage.getBitmapWithFilterApplied(bitmap)
                ColorUtils.saveBitmap(appContext, bm)
            }
        }

        if (uri != null) {
            view?.onImageLoaded(uri)
        }
        // The handle is rendered whether or not a Uri was produced.
        handle.render()
        (view?.getFragmentHost() as BaseMvpView?)?.refresh()
    }

    private suspend fun applyFilterHistory() {
        if (currentFilters.isEmpty()) {
            // OriginFilter heads every non-empty chain, so one applied filter makes the size 2.
            // This is the size promptFilterHistory tests against.
            currentFilters.add(OriginFilter())
        }
        if (selectedFilter != null) {
            currentFilters.add(selectedFilter!!)
        }
        val name = (selectedFilter?.filterName ?: "")
        ComposeAnalytics.getInstance().logEvent(ComposeAnalyticsEvent("filters", "filter_name" to name))
        // The selection is cleared after being committed, so the next pressDone takes another
        // branch instead of adding it twice.
        selectedFilter = null
        gpuImage.setFilter(GPUImageFilterGroup(toGpuFilters(currentFilters)))
        view?.onRotateLeft()
    }

    // --- Filter saving ---

    fun saveFilterSet(name: String?) {
        if (name == null) return
        val version = ColorUtils.appBuildVersion(appContext)
        // Existing styles for this build version are loaded, the new style is appended, and the
        // whole list is written back.
        val filterStyles = FilterStyle.loadStyles(version).toMutableList()
        val newStyle = FilterStyle().apply {
            appBuildVersion = version
            this.name = name
            setFilters(currentFilters)
        }
        filterStyles.add(newStyle)
        FilterStyle.saveStyles(filterStyles)
        if (resetOnSave) {
            currentFilters.clear()
            selectedFilter = null
            view?.refresh()
        }
        view?.setProgress(R.string.progress_message)
    }

    /** Converts filters to GPU filters, falling back to a pass-through filter when empty. */
    fun toGpuFilters(historyFilters: List<FilterBase>): List<GPUImageFilter> {
        // Order is kept: the group applies the filters in list order.
        val gpuFilters = historyFilters.map { it.toGpuFilter() }.toMutableList()
        if (gpuFilters.isEmpty()) {
            gpuFilters.add(GPUImageFilter())
        }
        return gpuFilters
    }

    fun filterHistoryUpTo(index: Int) {
        // take(0) yields an empty chain, shown as pass-through. An index past the end keeps the
        // whole snapshot, and a negative index makes take throw IllegalArgumentException.
        currentFilters = snapshotFilters.take(index).toMutableList()
        gpuImage.setFilter(GPUImageFilterGroup(toGpuFilters(currentFilters)))
    }

    fun recompressBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            // Re-encode the bitmap before it is shown in the preview
            val stream = ByteArrayOutputStream()
            // WEBP_LOSSY is used from API 30, otherwise JPEG; both are at quality 90.
            val format = if (Build.VERSION.SDK_INT >= 30) Bitmap.CompressFormat.WEBP_LOSSY else Bitmap.CompressFormat.JPEG
            bitmap.compress(format, 90, stream)
            // Decoding the compressed bytes means the preview shows the bitmap with compression
            // applied.
            val decoded = BitmapFactory.decodeStream(stream.toByteArray().inputStream())
            resultBitmap = decoded
            gpuImage.setFilter(GPUImageFilter())
            gpuImage.deleteImage()
            gpuImage.setImage(decoded)
            // A re-encoded image starts with no chain and no snapshot.
            currentFilters.clear()
            snapshotFilters.clear()
            view?.onRotateLeft()
        }
        // The load handle is rendered even when bitmap is null.
        loadHandle?.render()
    }

    fun updateFilterView(keepSelection: Boolean) {
        // Without keepSelection, an active selection is dropped and the committed chain is shown
        // again.
        if (!keepSelection && selectedFilter != null) {
            clearSelectedFilter()
        } else {
            view?.refresh()
        }
    }

    fun clearSelectedFilter() {
        val filters = toGpuFilters(currentFilters)
        if (filters.isEmpty()) {
            gpuImage.setFilter(GPUImageFilter())
        } else {
            gpuImage.setFilter(GPUImageFilterGroup(filters))
        }
        selectedFilter = null
        view?.onRotateLeft()
    }

    fun snapshotFilters() {
        snapshotFilters.clear()
        snapshotFilters.addAll(currentFilters)
    }

    // --- Tab management ---

    fun restoreFromSnapshot() {
        // Only when leaving HISTORY mode is the chain reset to the snapshot, which drops any
        // truncation made by filterHistoryUpTo.
        if (currentMode == ImageFilterTab.HISTORY) {
            currentFilters = snapshotFilters.toMutableList()
            gpuImage.setFilter(GPUImageFilterGroup(toGpuFilters(currentFilters)))
        }
        currentMode = ImageFilterTab.FILTERS
        view?.onRotateLeft()
    }

    fun cancelHistory() {
        snapshotFilters.clear()
        currentMode = ImageFilterTab.FILTERS
        view?.onRotateLeft()
    }

    fun showHistory() {
        currentMode = ImageFilterTab.HISTORY
        view?.onApply()
    }

    fun onProgressChange(): Job {
        // Each call launches in a new Main scope; the returned Job lets the caller cancel or join
        // it.
        return CoroutineScope(Dispatchers.Main).launch {
            gpuImage.requestRender()
        }
    }

    fun promptFilterHistory() {
        // This runs only with no pending selection and at least two entries in the chain, for
        // example OriginFilter plus one filter.
        if (selectedFilter == null && currentFilters.size > 1) {
            view?.onRotateRight()
            // The pass-through filter shows the image unfiltered.
            gpuImage.setFilter(GPUImageFilter())
        }
    }

    fun refreshPreview() {
        if (selectedFilter == null) {
            gpuImage.setFilter(GPUImageFilterGroup(toGpuFilters(currentFilters)))
        }
    }

    fun pressDone(): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            // A pending selection is committed first. Otherwise, an edited image only flags
            // resetOnSave and notifies the view, and an unedited one is saved with the full chain.
            if (selectedFilter != null) {
                applyFilterHistory()
            } else if (edited) {
                resetOnSave = true
                view?.onReset()
            } else {
                saveAllFilters()
            }
        }
    }

}
