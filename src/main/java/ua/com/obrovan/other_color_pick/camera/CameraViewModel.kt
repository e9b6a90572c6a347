/*
 * Turns a selected value into a pair of that value and its text in the current color format,
 * published through result. The format is loaded from preferences at construction; changeColorType
 * cycles it, saves it and re-emits the last selection.
 */
package ua.com.obrovan.other_color_pick.camera

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ua.com.obrovan.other_color_pick.format.ColorFormat
import ua.com.obrovan.other_color_pick.usecase.AddColorUseCase
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.PreferenceUtils

class CameraViewModel(private val addColorUseCase: AddColorUseCase) :
    ViewModel(){

    private val mutableResult = MutableLiveData<Pair<Int, String>?>(null)
    val result: LiveData<Pair<Int, String>?>
        get() = mutableResult
    private var colorType = ColorFormat.findByValue(
        PreferenceUtils.getValue(
            ColorUtils.getPreferences(),
            "KEY_COLOR_TYPE",
            ColorFormat.HEX.value
        )
    )
    /**
     * Stays -1 until selectColor runs, so earlier format changes or palette adds use -1.
     */
    private var selectedIndex = -1
    fun selectColor(index: Int) {
        selectedIndex = index
        mutableResult.value = index to colorType.format(index)
    }

    fun changeColorType() = viewModelScope.launch {
        colorType = colorType.getNext()
        PreferenceUtils.putValue(
            ColorUtils.getPreferences(), "KEY_COLOR_TYPE", colorType.value
        )
        // Reformats the stored selection so observers update without a new pick.
        mutableResult.value = selectedIndex to colorType.format(selectedIndex)
    }

    fun pressPaletteAdd() = viewModelScope.launch {
        addColorUseCase.execute(selectedIndex)
    }
}
