/*
 * Callbacks the rotate presenter drives for display, saved result and live preview transform.
 */
package ua.com.obrovan.image_rotate.main

import android.net.Uri
import ua.com.obrovan.mvp.MvpView

interface ImageRotateView : MvpView {
    fun showSavedUri(uri: Uri)
    fun showEmptyState()
    fun showImage(uri: Uri)
    fun setScaleX(scale: Float)
    fun setScaleY(scale: Float)
    fun setRotation(deg: Float)
}
