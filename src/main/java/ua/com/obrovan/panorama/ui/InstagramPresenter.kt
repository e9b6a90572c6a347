/*
 * Holds the panorama screen's chosen URI, current SizeOption and last cropped bitmaps across view
 * recreation. It chooses between showing an image and opening the picker, and refresh reapplies
 * the tab, ratio and pending render after each load.
 */
package ua.com.obrovan.panorama.ui

import android.graphics.Bitmap
import android.net.Uri
import ua.com.obrovan.host.ComposeHost
import ua.com.obrovan.host.Renderable
import ua.com.obrovan.other_color_pick.ratio.SizeOption
import ua.com.obrovan.mvp.BasePresenter

class InstagramPresenter : BasePresenter<InstagramView>() {

    private var imageLoad: Renderable? = null

    private val bitmaps = mutableListOf<Bitmap>()

    private var mode: SizeOption = SizeOption.TWO

    private var selectedUri: Uri? = null

    fun selectMode(mode: Int) {
        // The tab position must be a valid SizeOption ordinal.
        this.mode = SizeOption.values()[mode]
        view?.setRatio(this.mode.aspectRatio, true)
    }

    fun loadImage(uri: Uri?) {
        view?.rebuildTabs()

        // An earlier selection wins over the argument. For example, started with A and later
        // picked B, a recreated view still shows B.
        selectedUri = selectedUri ?: uri
        selectedUri?.let {
            imageLoad = ComposeHost.createLoad {}
            view?.showImage(it)
        } ?: run {
            view?.showImagePicker()
        }
    }

    fun setBitmaps(bitmaps: List<Bitmap>) {
        this.bitmaps.clear()
        this.bitmaps.addAll(bitmaps)
        view?.showGallery()
    }

    /**
     * Returns the live list, which the next setBitmaps call overwrites.
     */
    fun getBitmaps() = bitmaps

    fun onUrisPicked(uris: List<Uri>) {
        // An empty pick with an image already chosen is ignored and that image is kept. With
        // nothing chosen, the view is refreshed instead.
        if (uris.isEmpty() && selectedUri != null) {
            return
        }
        imageLoad = ComposeHost.createLoad {}
        val uri = uris.firstOrNull() ?: selectedUri
        if (uri != null) {
            selectedUri = uri
            view?.showImage(uri)
        } else {
            imageLoad?.render()
            view?.refresh()
        }
    }

    fun refresh() {
        view?.selectTab(mode)
        view?.setRatio(mode.aspectRatio, true)
        imageLoad?.render()
    }
}
