/*
 * Opens screens on the attached view's fragment host, adding each one to the back stack so back
 * returns to the menu. With no view or no host, nothing happens.
 */
package ua.com.obrovan.view.main.menu

import android.content.Context
import androidx.fragment.app.Fragment
import ua.com.obrovan.fragments.addFragment
import ua.com.obrovan.mvp.BaseMvpView
import ua.com.obrovan.mvp.BasePresenter
import ua.com.obrovan.view.main.MainStateHolder

class MainPresenter(
    val imageHolder: ImageHolder,
    val context: Context,
    val stateHolder: MainStateHolder
) : BasePresenter<BaseMvpView>() {

    fun open(screen: Fragment) {
        view?.getFragmentHost()?.supportFragmentManager?.addFragment(screen, addToBackStack = true)
    }
}
