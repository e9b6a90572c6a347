/*
 * Declares view callbacks for image filtering: loading, picking and clearing images, choosing,
 * resetting or applying filters, and rotate or flip steps.
 */
package ua.com.obrovan.imagefilter.ui

import android.net.Uri
import ua.com.obrovan.filter.impl.FilterBase
import ua.com.obrovan.mvp.MvpView

interface FilterListener : MvpView {
    fun onImageLoaded(uri: Uri)
    fun onFilterSelected(filter: FilterBase)
    fun onReset()
    fun onApply()

    fun onRotateLeft()
    fun onRotateRight()
    fun onFlipHorizontal()
    fun onFlipVertical()
    fun onImagePicked(uri: Uri)
    fun onImageCleared()
}
