/*
 * Declares the callbacks the presenter uses to show the original image, the preview, the saved Uri
 * and whether padding is available.
 */
package ua.com.obrovan.instagram.cropsave

import android.graphics.Bitmap
import android.net.Uri
import ua.com.obrovan.mvp.MvpView

interface CropSaveView : MvpView {


    fun showOriginal(bitmap: Bitmap)
    fun showSavedUri(uri: Uri)
    fun showPreview(bitmap: Bitmap)
    fun setPaddingEnabled(enabled: Boolean)

}
