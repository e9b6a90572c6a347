/*
 * Contract for presenters that bind to a view and release it.
 */
package ua.com.obrovan.mvp

interface MvpPresenter<V : MvpView> {

	fun attach(view: V)

	fun detach()
}
