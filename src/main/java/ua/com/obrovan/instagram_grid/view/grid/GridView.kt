/*
 * A view contract that adds sharing an image URI to MvpView.
 */
package ua.com.obrovan.instagram_grid.view.grid

import android.net.Uri
import ua.com.obrovan.mvp.MvpView

interface GridView : MvpView {

    fun shareImage(uri: Uri)

}
