package ua.com.obrovan.mvp

/**
 * The view that the host activity gives its fragments' presenters.
 */
interface BaseMvpView : MvpView
