/*
 * Dialog fragment base that ties a presenter to the fragment's view lifecycle and forwards
 * toolbar, title, refresh, progress and loading calls to the hosting BaseMvpActivity. When the
 * view is created, it attaches the presenter, pushes its items to the host and switches loading
 * on. When the view is destroyed, it detaches the presenter before the superclass tears the view
 * down. Because a fragment's view can be recreated, attach and detach may run more than once per
 * instance.
 */
package ua.com.obrovan.mvp

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity
import ua.com.obrovan.mvp.item.SelectableItem

abstract class BaseMvpPresenterFragment<V : MvpView, T : MvpPresenter<in V>> : AppCompatDialogFragment(), MvpView {

	protected abstract fun getPresenter(): T

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		@Suppress("UNCHECKED_CAST") getPresenter().attach(this as V)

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
	 * Ignores its argument and always reports false.
	 */
	override fun isLoading(loading: Boolean) = false

	override fun setLoading(isLoading: Boolean) {
		(requireActivity() as BaseMvpActivity<*, *>).setLoading(isLoading)
	}

	open val items: List<SelectableItem> get() = MvpView.ToolbarHostHelper.emptyItems(this)

	/**
	 * Each host call casts requireActivity() to BaseMvpActivity and throws ClassCastException for any other
	 * type.
	 */
	override fun getFragmentHost(): FragmentActivity = (requireActivity() as BaseMvpActivity<*, *>).getFragmentHost()

	fun getCurrentContext() = (requireActivity() as BaseMvpActivity<*, *>).asContext()

	override fun onDestroyView() {
		getPresenter().detach()
		super.onDestroyView()
	}
}
