/*
 * Item with an id and a press callback; its enabled lambda defaults to true and can be reassigned.
 */
package ua.com.obrovan.mvp.item

class ToggleItem(
		val itemId: Int,
		private val count: Int = -1,
		val onPress: () -> Unit
) : SelectableItem {

	val isChecked: Boolean get() = checked

	val badge: Int? = null

	override var enabled: () -> Boolean = { true }

	private var checked = true
}
