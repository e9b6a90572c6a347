package ua.com.obrovan.mvp

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity
import ua.com.obrovan.mvp.item.SelectableItem

/**
 * Fragment without a presenter that sends its toolbar and loading calls to the host activity.
 */
abstract class BaseMvpViewFragment : AppCompatDialogFragment(), MvpView {

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		(w() as BaseMvpActivity<*, *>).setItems(getItems())
		// Loading starts switched on after the host receives this fragment's items.
		setLoading(true)
	}

	override fun setTitle(title: String, drawable: Drawable?) {
		(w() as BaseMvpActivity<*, *>).setTitle(title, drawable)
	}

	override fun refresh() {
		(w() as BaseMvpActivity<*, *>).refresh()
	}

	override fun setProgress(progress: Int) {
		(w() as BaseMvpActivity<*, *>).setProgress(progress)
	}

	/**
	 * Always returns false, whatever the argument.
	 */
	override fun isLoading(loading: Boolean) = false

	override fun setLoading(loading: Boolean) {
		(w() as BaseMvpActivity<*, *>).setLoading(loading)
	}

	/**
	 * Override to supply toolbar items; the default is a new empty list.
	 */
	open fun getItems(): MutableList<SelectableItem> = MvpView.ToolbarHostHelper.emptyItems(this)

	/**
	 * Throws ClassCastException unless w() is a BaseMvpActivity.
	 */
	override fun getFragmentHost(): FragmentActivity = (w() as BaseMvpActivity<*, *>).getFragmentHost()

	fun asContext() = (w() as BaseMvpActivity<*, *>).asContext()
}
