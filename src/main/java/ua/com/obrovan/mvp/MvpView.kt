/*
 * Contract that activities and fragments implement: title with an optional drawable (null by
 * default), refresh, progress and loading control, plus access to the fragment-hosting activity.
 */
package ua.com.obrovan.mvp

import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import ua.com.obrovan.mvp.item.SelectableItem

interface MvpView {

	fun setTitle(title: String, drawable: Drawable? = null)

	fun refresh()

	fun setProgress(progress: Int)

	fun isLoading(loading: Boolean): Boolean

	fun setLoading(isLoading: Boolean)

	fun getFragmentHost(): FragmentActivity

	class ToolbarHostHelper {
		companion object {
			fun emptyItems(view: MvpView) = mutableListOf<SelectableItem>()
		}
	}
}
