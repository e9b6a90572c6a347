/*
 * Creates a new plan and makes it the only visible one: every stored plan is hidden and updated
 * first, then the new plan is inserted with visible set to true.
 */
package ua.com.obrovan.instagram_planer.domain

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ua.com.obrovan.instagram_planer.data.AppDatabase
import ua.com.obrovan.instagram_planer.data.Plan

class CreateUserUseCase(private val database: AppDatabase) {

    suspend fun execute(name: String): Plan = withContext(Dispatchers.IO) {
        val plans = database.planDao()?.getAll()
        plans?.forEach { it.visible = false }
        plans?.forEach { database.planDao().update(it) }

        val plan = Plan()
        plan.title = name
        plan.visible = true
        // The insert result becomes the plan's id; when there is no DAO, the default id stays.
        plan.id = database.planDao()?.insert(plan) ?: plan.id
        return@withContext plan
    }
}
