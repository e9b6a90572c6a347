/*
 * Callbacks the style presenter uses on its screen: showing the image or the gallery, refreshing
 * presets, and reporting saved Uris and messages.
 */
package ua.com.obrovan.imagestyle.style

import android.graphics.Bitmap
import android.net.Uri
import ua.com.obrovan.mvp.MvpView

interface ImageStyleView : MvpView {
    fun showImage(uri: Uri)
    fun showEmptyImage()
    fun showBitmap(bitmap: Bitmap)
    fun showSavedUri(uri: Uri)
    fun showQrCode(uri: Uri)
    fun showText(text: String)
    fun showMessage(message: Int)
    fun notifyStyleChanged()
    fun notifyStylesChanged()
    fun notifyStyleRemoved(position: Int)
}
