/*
 * Callbacks the presenter uses to push loaded images, folder titles and selection changes to the
 * screen.
 */
package ua.com.obrovan.h.gallery

import ua.com.obrovan.mvp.sheet.SheetView

/**
 * View contract for the Gallery screen.
 */
interface GalleryView : SheetView {
    fun onSelectionConfirmed()

    fun onImagesUpdated()
    fun onSelectionCleared()
    fun onImagesLoaded()

    fun setTitle(title: String)
    fun setSelectionMode(enabled: Boolean)
}
