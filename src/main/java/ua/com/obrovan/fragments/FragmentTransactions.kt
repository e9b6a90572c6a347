package ua.com.obrovan.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Puts the given fragment into a container of this fragment manager, tagged with its class name,
 * with an optional back stack entry.
 *
 * @param fragment The fragment to be shown.
 * @param fragmentId The ID of the fragment container view. If not provided, [R.id.container] is used.
 * @param addToBackStack Indicates whether to add the transaction to the back stack.
 */
fun FragmentManager.addFragment(
    fragment: Fragment,
    fragmentId: Int = R.id.container,
    addToBackStack: Boolean = false
) {
    // The tag is the fragment's simple class name, so removeFragment finds it with that same name,
    // and two fragments of one class share a tag.
    val fragmentTransaction = beginTransaction()
    fragmentId.let { fragmentTransaction.replace(it, fragment, fragment.javaClass.simpleName) }
    // The back stack entry takes the same name as the tag.
    if (addToBackStack) fragmentTransaction.addToBackStack(fragment.javaClass.simpleName)
    fragmentTransaction.commit()
}

/**
 * Removes a fragment from the fragment manager by tag if it exists.
 *
 * @param fragmentTag The tag of the fragment to be removed.
 */
fun FragmentManager.removeFragment(fragmentTag: String) {
    // Does nothing when no fragment carries the tag.
    val fragment = findFragmentByTag(fragmentTag)
    fragment?.let {
        beginTransaction()
            .remove(fragment)
            .commit()
    }
}

/**
 * Pops the top entry from the back stack if there are multiple entries.
 *
 * @return True if the entry was popped, false if there are no entries to pop.
 */
fun FragmentManager.popBackStackIfPossible(): Boolean {
    // At least one entry always stays, so with a single entry nothing is popped and false is
    // returned.
    return if (backStackEntryCount > 1) {
        popBackStack()
        true
    } else {
        false
    }
}

/**
 * Clears all entries from the back stack.
 *
 * @return Always true.
 */
fun FragmentManager.clearBackStack(): Boolean {
    popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    // Returns true whether or not there was anything to clear.
    return true
}
