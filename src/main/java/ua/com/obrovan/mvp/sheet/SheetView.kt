/*
 * Marker interface with no members that bounds the view types of sheet presenters.
 */
package ua.com.obrovan.mvp.sheet

@SuppressWarnings("WeakerAccess")
interface SheetView
