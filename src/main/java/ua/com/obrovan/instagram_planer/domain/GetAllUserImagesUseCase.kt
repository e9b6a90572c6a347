/*
 * Loads a plan's images on the IO dispatcher and returns them sorted by ascending scheduledAt, so
 * the earliest position comes first; a null DAO yields an empty list.
 */
package ua.com.obrovan.instagram_planer.domain

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ua.com.obrovan.instagram_planer.data.AppDatabase
import ua.com.obrovan.instagram_planer.data.Plan
import ua.com.obrovan.instagram_planer.data.PlannedImage

class GetAllUserImagesUseCase(private val database: AppDatabase) {
    suspend fun execute(plan: Plan): List<PlannedImage> = withContext(Dispatchers.IO) {
        return@withContext (database.imageDao()?.getForPlan(plan.id) ?: emptyList())
            .toMutableList()
            .sortedBy { it.scheduledAt }
    }
}
