/*
 * Bottom sheet dialog base that attaches its presenter when the view is created. It detaches the
 * presenter in onDestroyView, after the superclass has run. Context and fragment host are borrowed
 * from the hosting BaseMvpActivity.
 */
package ua.com.obrovan.mvp.sheet

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ua.com.obrovan.mvp.BaseMvpActivity

abstract class BaseMvpBottomSheet<V : SheetView, T : SheetPresenter<in V>> : BottomSheetDialogFragment(), SheetView {

	protected abstract fun getPresenter(): T

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		@Suppress("UNCHECKED_CAST") getPresenter().attach(this as V)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		getPresenter().detach()
	}

	/**
	 * Throws ClassCastException unless requireActivity() is a BaseMvpActivity.
	 */
	fun asContext(): Context = (requireActivity() as BaseMvpActivity<*, *>).asContext()

	/**
	 * Open, unlike asContext, so subclasses can return a different activity.
	 */
	open fun getFragmentHost(): FragmentActivity = (requireActivity() as BaseMvpActivity<*, *>).getFragmentHost()
}
