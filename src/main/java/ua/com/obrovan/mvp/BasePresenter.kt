package ua.com.obrovan.mvp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * Each attach starts a fresh Job, so a presenter can be reattached after detach.
 */
open class BasePresenter<V : MvpView> : CoroutineScope, MvpPresenter<V> {

	// Built from the current job so that detach() cancels running coroutines
	override val coroutineContext: CoroutineContext
		get() = job + Dispatchers.Main

	protected var view: V? = null
		private set

	private var job = Job()

	override fun attach(view: V) {
		this.view = view
		job = Job()
	}

	override fun detach() {
		// After detach, view is null until the next attach.
		job.cancel()
		view = null
	}
}
