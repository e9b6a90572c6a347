/*
 * Calls the panorama presenter makes: building and selecting tabs, setting the crop ratio, showing
 * the image or picker, and opening the save screen.
 */
package ua.com.obrovan.panorama.ui

import android.net.Uri
import ua.com.obrovan.image_maker.data.AspectRatioOption
import ua.com.obrovan.other_color_pick.ratio.SizeOption
import ua.com.obrovan.mvp.MvpView

interface InstagramView : MvpView {
    fun setRatio(aspectRatio: AspectRatioOption, animated: Boolean)
    fun selectTab(option: SizeOption)

    fun showImagePicker()
    fun rebuildTabs()
    fun showImage(uri: Uri)
    fun showGallery()
}
