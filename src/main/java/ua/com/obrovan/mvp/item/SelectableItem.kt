/*
 * Item whose availability is computed on demand by calling enabled.
 */
package ua.com.obrovan.mvp.item

interface SelectableItem {

	val enabled: () -> Boolean
}
