/*
 * Dialog fragment base without a presenter that forwards toolbar, title, refresh, progress and
 * loading calls to the hosting BaseMvpActivity. When its view is created, it sends its items to
 * the host and switches loading on; the items are empty unless a subclass overrides them.
 */
package ua.com.obrovan.mvp

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity
import ua.com.obrovan.mvp.item.SelectableItem

abstract class BaseMvpViewFragment : AppCompatDialogFragment(), MvpView {

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		(requireActivity() as BaseMvpActivity<*, *>).setItems(items)
		setLoading(true)
	}

	override fun setTitle(title: String, drawable: Drawable?) {
		(requireActivity() as BaseMvpActivity<*, *>).setTitle(title, drawable)
	}

	override fun refresh() {
		(requireActivity() as BaseMvpActivity<*, *>).refresh()
	}

	override fun setProgress(progress: Int) {
		(requireActivity() as BaseMvpActivity<*, *>).setProgress(progress)
	}

	/**
	 * Always false, whatever the argument.
	 */
	override fun isLoading(loading: Boolean) = false

	override fun setLoading(isLoading: Boolean) {
		(requireActivity() as BaseMvpActivity<*, *>).setLoading(isLoading)
	}

	/**
	 * Unless overridden, each read builds a fresh empty mutable list.
	 */
	open val items: List<SelectableItem> get() = MvpView.ToolbarHostHelper.emptyItems(this)

	/**
	 * Throws ClassCastException unless requireActivity() is a BaseMvpActivity.
	 */
	override fun getFragmentHost(): FragmentActivity = (requireActivity() as BaseMvpActivity<*, *>).getFragmentHost()

	fun getCurrentContext() = (requireActivity() as BaseMvpActivity<*, *>).asContext()
}
