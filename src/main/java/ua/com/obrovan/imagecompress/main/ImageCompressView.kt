/*
 * Display operations that the compression presenter calls, from the main thread, to show previews,
 * labels and saved results.
 */
package ua.com.obrovan.imagecompress.main

import android.graphics.Bitmap
import android.net.Uri

import ua.com.obrovan.mvp.BaseMvpView

interface ImageCompressView : BaseMvpView {

    fun showBitmap(bitmap: Bitmap)

    fun showSavedUri(uri: Uri)

    fun clearPreview()

    /**
     * Moves both sliders to the given percentages.
     */
    fun setProgress(quality: Int, size: Int)

    fun showImageUri(uri: Uri)

    fun showQualityText(quality: String)

    fun showSizeText(size: String)
}
