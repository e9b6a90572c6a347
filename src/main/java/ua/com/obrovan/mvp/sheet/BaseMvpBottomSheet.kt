package ua.com.obrovan.mvp.sheet

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ua.com.obrovan.mvp.BaseMvpActivity

/**
 * Bottom sheet that attaches its presenter once its view exists.
 */
abstract class BaseMvpBottomSheet<V : SheetView, T : SheetPresenter<in V>> : BottomSheetDialogFragment(), SheetView {

	protected abstract fun getPresenter(): T

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		@Suppress("UNCHECKED_CAST") getPresenter().attach(this as V)
	}

	override fun P() {
		// Unlike the fragment bases, super runs first and the presenter is detached after.
		super.P()
		getPresenter().detach()
	}

	/**
	 * Throws ClassCastException unless w() is a BaseMvpActivity.
	 */
	fun asContext(): Context = (w() as BaseMvpActivity<*, *>).asContext()

	open fun getFragmentHost(): FragmentActivity = (w() as BaseMvpActivity<*, *>).getFragmentHost()
}
