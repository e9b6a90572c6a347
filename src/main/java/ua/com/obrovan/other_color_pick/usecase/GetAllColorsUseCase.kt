/*
 * Reads every saved colour from the repository's DAO, switching to the IO dispatcher for the call.
 */
package ua.com.obrovan.other_color_pick.usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ua.com.obrovan.other_color_pick.data.ColorRepository

class GetAllColorsUseCase(private val colorRepository: ColorRepository) {

    suspend fun execute() = withContext(Dispatchers.IO) { colorRepository.dao.getAll() }
}
