/*
 * Sheet presenter that keeps the attached view, which is null before attach and after detach.
 */
package ua.com.obrovan.mvp.sheet

@SuppressWarnings("WeakerAccess")
open class BottomSheetPresenter<V : SheetView> : SheetPresenter<V> {

	protected var view: V? = null
		private set

	override fun attach(view: V) {
		this.view = view
	}

	override fun detach() {
		view = null
	}
}
