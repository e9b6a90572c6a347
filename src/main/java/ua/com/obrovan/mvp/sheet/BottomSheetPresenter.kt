package ua.com.obrovan.mvp.sheet

@SuppressWarnings("WeakerAccess")
open class BottomSheetPresenter<V : SheetView> : SheetPresenter<V> {

	private var view: V? = null

	override fun attach(view: V) {
		this.view = view
	}

	override fun detach() {
		view = null
	}

	protected fun getView(): V? {
		return view
	}
}
