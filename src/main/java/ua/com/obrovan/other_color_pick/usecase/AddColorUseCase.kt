package ua.com.obrovan.other_color_pick.usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ua.com.obrovan.other_color_pick.data.ColorItem
import ua.com.obrovan.other_color_pick.data.ColorRepository

/** Keeps a colour in the palette, stamped with the time it was added. */
class AddColorUseCase(private val colorRepository: ColorRepository) {

    suspend fun execute(color: Int) = withContext(Dispatchers.IO) {
        colorRepository.dao.insert(ColorItem().apply {
            timestamp = System.currentTimeMillis()
            position = color
        })
    }
}
