package ua.com.obrovan.util

import androidx.fragment.app.Fragment

/** The fragments that are still alive. */
object FragmentRegistry {

    private val fragments = mutableSetOf<Fragment>()

    fun unregister(fragment: Fragment) = fragments.remove(fragment)
}
