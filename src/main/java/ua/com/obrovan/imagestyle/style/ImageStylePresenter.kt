/*
 * Keeps an editable, persisted list of filter styles and previews, saves or shares a chosen image
 * with one of them applied. loadImage fills styles and asks the view to show an image; the view
 * then hands the decoded bitmap to onResourceLoad, which puts it into primaryFilter with the last
 * style and sends a small preview back. selectStyle changes the primary filter, while pressDone
 * and generateQRCode render through their own GPUImage instances. Every list edit is written back
 * through FilterStyle.saveStyles.
 */
package ua.com.obrovan.imagestyle.style

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.graphics.drawable.toBitmap
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.obrovan.filter.impl.FilterStyle
import ua.com.obrovan.host.ComposeHost
import ua.com.obrovan.host.Renderable
import ua.com.obrovan.imagestyle.R
import ua.com.obrovan.mvp.BaseMvpView
import ua.com.obrovan.mvp.BasePresenter
import ua.com.obrovan.util.BitmapComposer
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.Dimens
import kotlin.math.min

internal class ImageStylePresenter(
    val context: Context
) : BasePresenter<ImageStyleView>() {

    var selectedUri: Uri? = null
        private set
    /**
     * Set only by setSelectedIndex and read by removeCurrentStyle; selectStyle does not update it,
     * so it can differ from selectedStyle.
     */
    private var selectedIndex = 0
    private val gson: Gson = GsonBuilder().create()

    var currentBitmap: Bitmap? = null
    /**
     * Each of the three instances keeps its own image and filter, so saving or QR rendering does
     * not replace the filter set on this preview instance.
     */
    val primaryFilter = GPUImage(context.applicationContext).apply {
        setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
        setBackgroundColor(
            .105882353f, .105882353f,
            .121568627f
        )
    }
    private val secondaryFilter = GPUImage(context.applicationContext).apply {
        setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
        setBackgroundColor(
            .105882353f, .105882353f,
            .121568627f
        )
    }
    private val tertiaryFilter = GPUImage(context.applicationContext).apply {
        setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
        setBackgroundColor(
            .105882353f, .105882353f,
            .121568627f
        )
    }
    /**
     * Order matters: the last element becomes the selected style after a bitmap load or a removal.
     */
    val styles = mutableListOf<FilterStyle>()
    private var pendingStyle: FilterStyle? = null

    var selectedStyle: FilterStyle? = null


    /**
     * The list is cleared and refilled on every call, replacing the current list with whatever
     * loadStyles returns.
     */
    fun loadImage(intentData: Uri?) {
        styles.clear()
        styles.addAll(FilterStyle.loadStyles(ColorUtils.appBuildVersion(context)))
        // An image that is already selected takes precedence over the incoming one
        selectedUri = selectedUri ?: intentData
        if (selectedUri != null) {
            // Kept until onResourceLoad, which renders it after the bitmap has been handled.
            loadRequest = ComposeHost.createLoad { }
            view?.showImage(selectedUri!!)
        } else {
            view?.showEmptyImage()
        }
    }

    private var loadRequest: Renderable? = null

    var resultBitmap: Bitmap? = null

    /**
     * launch here uses the presenter itself as the CoroutineScope; resizing to 125 dp happens
     * before switching to Main, where the GPUImage and view calls run.
     */
    fun onResourceLoad(image: Bitmap) = launch {
        currentBitmap = image
        resultBitmap = BitmapComposer.resize(image, Dimens.dpToPx(125), false)
        withContext(Dispatchers.Main) {
            if (currentBitmap != null) {
                primaryFilter.deleteImage()
                primaryFilter.setImage(image)
                styles.lastOrNull()?.let { style ->
                    primaryFilter.setFilter(GPUImageFilterGroup(style.filterList.map { it.toGpuFilter() }))
                }
                selectedStyle = styles.lastOrNull()
                resultBitmap?.let { view?.showBitmap(it) }
            }
            // Runs whether or not the bitmap branch ran.
            loadRequest?.render()
        }
    }

    fun onImagesSelected(uris: List<Uri>) {
        // An empty selection keeps an existing image; with no image at all it falls through to
        // refresh. For uris [a, b], b is loaded.
        if (uris.isEmpty() && selectedUri != null) return
        val uriToLoad = uris.lastOrNull() ?: selectedUri
        if (uriToLoad != null) {
            selectedUri = uriToLoad
            loadRequest = ComposeHost.createLoad { }
            view?.showImage(uriToLoad)
        } else {
            view?.refresh()
        }
    }

    fun moveStyle(fromPosition: Int, toPosition: Int) {
        // The insert uses the shortened list: moving 0 to 2 in [A, B, C] gives [B, C] then [B, C,
        // A].
        val item = styles.removeAt(fromPosition)
        styles.add(toPosition, item)
        FilterStyle.saveStyles(styles)
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        view?.notifyStyleChanged()
    }

    /**
     * An out-of-range position leaves the filter unchanged but sets selectedStyle to null.
     */
    fun selectStyle(position: Int) {
        styles.getOrNull(position)?.let { style ->
            primaryFilter.setFilter(GPUImageFilterGroup(style.filterList.map { it.toGpuFilter() }))
        }
        selectedStyle = styles.getOrNull(position)
    }

    /**
     * Nothing happens when no style is selected; with no currentBitmap the IO block yields null
     * and no saved uri is shown, but the host is still rendered and refreshed.
     */
    fun pressDone() = CoroutineScope(Dispatchers.Main).launch {
        selectedStyle?.let { style ->
            val composeHost = ComposeHost.createLoad { }
            val uri = withContext(Dispatchers.IO) {
                currentBitmap?.let { bmp ->
                    secondaryFilter.setFilter(GPUImageFilterGroup(style.filterList.map { it.toGpuFilter() }))
                    val bm = secondaryFilter.getBitmapWithFilterApplied(bmp)
                    ColorUtils.saveBitmap(context, bm)
                }
            }
            uri?.let { view?.showSavedUri(it) }
            composeHost.render()
            (view?.getFragmentHost() as BaseMvpView?)?.refresh()
        }
    }

    fun showEmptyState() {
        view?.refresh()
    }

    fun applyStyleFromJson(value: String) {
        // Any exception or a null result is treated as invalid; a parsed style is only held in
        // pendingStyle until addPendingStyle adds it.
        val newStyle = try { gson.fromJson(value, FilterStyle::class.java)?.also {
            pendingStyle = it
        } } catch (e: Exception) { null }
        view?.apply {
            if (newStyle != null) {
                showText(
                    context.getString(R.string.module_image_style_qr_is_add_style)
                        .format(newStyle.name ?: "")
                )
            } else {
                showMessage(R.string.invalid_style)
            }
        }
    }

    fun addPendingStyle() {
        // pendingStyle is cleared, so a repeated call adds nothing.
        pendingStyle?.let { newStyle ->
            pendingStyle = null
            styles.add(newStyle)
            FilterStyle.saveStyles(styles)
            view?.notifyStylesChanged()
            view?.showMessage(R.string.style_added)
        }
    }

    /**
     * The initial 1024 is always replaced when a filtered bitmap exists: for an 800×600 bitmap
     * size becomes 300 and the icon 75×75.
     */
    fun generateQRCode(pos: Int) = launch {
        styles[pos]?.let { style ->
            var size = 1024
            var loading: Renderable? = null
            withContext(Dispatchers.Main) {
                loading = ComposeHost.createLoad { }
            }
            tertiaryFilter.setImage(currentBitmap)
            tertiaryFilter.setFilter(GPUImageFilterGroup(style.filterList.map { it.toGpuFilter() }))
            tertiaryFilter.bitmapWithFilterApplied?.let { bmp ->
                size = min(bmp.height, bmp.width) / 2
                val drawable = context.getDrawable(R.drawable.ic_icon)!!
                val iconBitmap = drawable.toBitmap(size / 4, size / 4)
                // QR code that carries the style as JSON, with the icon bitmap
                val qrCode = BitmapComposer.compose(
                    bmp, BitmapComposer.qrCode(gson.toJson(style), size, iconBitmap)
                )
                // Saving the composed bitmap and updating the view both run on Main.
                withContext(Dispatchers.Main) {
                    ColorUtils.saveBitmap(context, qrCode).let {
                        view?.showQrCode(it)
                        loading?.render()
                    }
                }
            }
        }
    }

    fun removeCurrentStyle() {
        // Removes by selectedIndex, not by selectedStyle; selection then falls back to the last
        // remaining style, and the view is told the removed index.
        styles.removeAt(selectedIndex)
        FilterStyle.saveStyles(styles)
        styles.lastOrNull()?.let { style ->
            primaryFilter.setFilter(GPUImageFilterGroup(style.filterList.map { it.toGpuFilter() }))
        }
        selectedStyle = styles.lastOrNull()
        view?.notifyStyleRemoved(selectedIndex)
    }
}
