/*
 * Models menu entries as a sealed set of three kinds sharing a name: submenus holding nested
 * items, pressable buttons, and titled items.
 */
package ua.com.obrovan.menu

import androidx.annotation.StringRes

sealed class MenuItem{
    abstract val name: String
    class SubmenuItem(private val id: Int,
                         override val name: String,
                         @StringRes val titleResId: Int,
                         val innerMenu: List<MenuItem>,
                         val spanCount: Int) : MenuItem() {
        /**
         * A function, not a flag, so enabled is re-evaluated on each call; by default it always
         * returns true.
         */
        var enabled: () -> Boolean = { true }
    }
    class ButtonItem(private val id: Int, override val name: String,
                     @StringRes val titleResId: Int,
                     val spanCount: Int, val badge: Int? = null, val onPress: () -> Unit) : MenuItem() {
        var state = 1
        var enabled: () -> Boolean = { true }
    }

    // Fields are left unset by the constructor and filled in elsewhere.
    class TitledItem protected constructor() : MenuItem(){
        /**
         * Private setters mean only code inside TitledItem can assign these fields.
         */
        override lateinit var name: String; private set
        var titleResId: Int = 0; private set
        lateinit var onClick: () -> Unit; private set
        var spanCount: Int = 0; private set
    }
}
