/*
 * Base activity that binds a presenter to its own lifecycle: attached in onCreate after super
 * runs, detached in onDestroy. Fragments and sheets in this package cast their host to this class
 * for setItems, context and fragment host.
 */
package ua.com.obrovan.mvp

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import ua.com.obrovan.mvp.item.SelectableItem

abstract class BaseMvpActivity<V : MvpView, T : MvpPresenter<in V>> : AppCompatActivity(), MvpView {

	protected abstract fun getPresenter(): T

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The cast is unchecked, so the subclass itself must implement V.
		@Suppress("UNCHECKED_CAST") getPresenter().attach(this as V)
	}

	override fun onDestroy() {
		super.onDestroy()

		getPresenter().detach()
	}

	// setProgress comes from Activity, whose final setProgress(int) fills MvpView's.

	abstract fun setItems(items: List<SelectableItem>)

	fun asContext(): Context = this

	override fun getFragmentHost(): FragmentActivity = this
}
