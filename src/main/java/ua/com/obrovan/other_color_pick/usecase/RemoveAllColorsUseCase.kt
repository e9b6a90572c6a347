/*
 * Deletes every saved colour through the repository's DAO on the IO dispatcher, suspending until
 * it is done.
 */
package ua.com.obrovan.other_color_pick.usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ua.com.obrovan.other_color_pick.data.ColorRepository

class RemoveAllColorsUseCase(private val colorRepository: ColorRepository) {

    suspend fun execute() = withContext(Dispatchers.IO) { colorRepository.dao.deleteAll() }
}
