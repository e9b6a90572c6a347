/*
 * Loads the palette and the chosen colour format into LiveData, and reloads both after each
 * removal, so observers see the stored state.
 */
package ua.com.obrovan.other_color_pick.picker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ua.com.obrovan.other_color_pick.data.ColorItem
import ua.com.obrovan.other_color_pick.format.ColorFormat
import ua.com.obrovan.other_color_pick.usecase.GetAllColorsUseCase
import ua.com.obrovan.other_color_pick.usecase.RemoveAllColorsUseCase
import ua.com.obrovan.other_color_pick.usecase.RemoveColorUseCase
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.PreferenceUtils

/** The palette: the saved colours, shown in the format chosen on the camera screen. */
class ColorPickScreenViewModel(
    private val getAllColorsUseCase: GetAllColorsUseCase,
    private val removeColorUseCase: RemoveColorUseCase,
    private val removeAllColorsUseCase: RemoveAllColorsUseCase,
) : ViewModel() {

    /**
     * Null until the first load.
     */
    val colors = MutableLiveData<List<ColorItem>?>(null)
    val previewVisible = MutableLiveData(false)
    val colorFormat = MutableLiveData<ColorFormat?>(null)

    fun loadColors() = viewModelScope.launch {
        // Read from the preferences key KEY_COLOR_TYPE, with HEX's value as the default; the
        // result may be null.
        colorFormat.value = ColorFormat.findByValue(
            PreferenceUtils.getValue(ColorUtils.getPreferences(), "KEY_COLOR_TYPE", ColorFormat.HEX.value)
        )
        colors.value = getAllColorsUseCase.execute()
        // True for a null or empty list, so the preview shows when nothing is saved.
        previewVisible.value = colors.value.isNullOrEmpty()
    }

    fun removeColor(timestamp: Long) = viewModelScope.launch {
        removeColorUseCase.execute(timestamp)
        // Starts a new load after the delete has finished.
        loadColors()
    }

    fun removeAll() = viewModelScope.launch {
        // Deletes first, so the reload shows an empty list.
        removeAllColorsUseCase.execute()
        loadColors()
    }

    /** Shows the list again from the database. */
    fun clear() = loadColors()
}
