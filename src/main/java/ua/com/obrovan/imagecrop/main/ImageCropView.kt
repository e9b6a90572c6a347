/*
 * Declares what the crop presenter may ask its view to do: set a ratio, build and select tabs,
 * show an image, open the picker and hand back the result.
 */
package ua.com.obrovan.imagecrop.main

import android.net.Uri
import ua.com.obrovan.image_maker.data.AspectRatioOption
import ua.com.obrovan.mvp.MvpView

interface ImageCropView : MvpView {
    /**
     * animate says whether the frame should move to the new ratio gradually or at once.
     */
    fun setRatio(ratio: AspectRatioOption, animate: Boolean)
    fun populateRatioTabs()
    fun showImage(uri: Uri)
    fun openImagePicker()
    fun selectTab(position: Int)
    fun returnResult(uri: Uri)
}
