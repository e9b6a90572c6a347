/*
 * Empty ViewModel with no state or methods of its own.
 */
package ua.com.obrovan.other_color_pick.format

import androidx.lifecycle.ViewModel

class ColorViewModel : ViewModel() {
}
