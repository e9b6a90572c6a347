/*
 * Presenter contract for sheets: attach binds a SheetView, and detach releases it.
 */
package ua.com.obrovan.mvp.sheet

interface SheetPresenter<V : SheetView> {

	fun attach(view: V)

	fun detach()
}
