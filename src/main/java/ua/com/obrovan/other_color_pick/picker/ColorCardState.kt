/*
 * Sealed state type whose only variant carries one ColorItem.
 */
package ua.com.obrovan.other_color_pick.picker

import ua.com.obrovan.other_color_pick.data.ColorItem

sealed class ColorCardState
{
    data class CardColor(val item: ColorItem) : ColorCardState()
}
