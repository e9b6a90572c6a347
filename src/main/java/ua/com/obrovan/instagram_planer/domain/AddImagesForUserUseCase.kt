/*
 * Stores new pictures for a plan on the IO dispatcher. Each bitmap is saved as a randomly named
 * JPEG under the plan's folder, wrapped in a PlannedImage that points to the saved file and its
 * URI, and inserted through the image DAO. The returned list holds the created records. When the
 * DAO is null, nothing is read or inserted, but the file is still written.
 */
package ua.com.obrovan.instagram_planer.domain

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ua.com.obrovan.instagram_planer.data.AppDatabase
import ua.com.obrovan.instagram_planer.data.Plan
import ua.com.obrovan.instagram_planer.data.PlannedImage
import ua.com.obrovan.storage.ImageStorage
import ua.com.obrovan.util.ColorUtils

class AddImagesForUserUseCase(private val context: Context, private val database: AppDatabase) {

    suspend fun addImagesFromBitmap(
        plan: Plan,
        bitmap: Bitmap
    ): List<PlannedImage> = withContext(Dispatchers.IO) {
        val existing = (database.imageDao()?.getForPlan(plan.id) ?: emptyList()).sortedBy { it.scheduledAt }.toMutableList()
        // New images are placed before the earliest existing one
        var currentMinPosition = existing.minOfOrNull { it.scheduledAt } ?: Long.MAX_VALUE

        val fileName = UUID.randomUUID().toString() + ".jpg"
        val path = database.imageDirectory() + "/" + plan.id
        // Quality 90 is passed to saveImage, and the folder path is the database's image directory
        // plus the plan id.
        val nUri = ImageStorage.saveImage(bitmap, fileName, path, 90)

        val image = PlannedImage().apply {
            // Pre-decrement gives a value one below the current minimum; for example, existing
            // positions 5 and 8 give 4, and with no images the value is Long.MAX_VALUE minus one.
            scheduledAt = --currentMinPosition
            url = nUri.toString()
            this.path = fileName
            planId = plan.id
        }
        database.imageDao()?.insert(image)
        return@withContext listOf(image)
    }

    suspend fun addImagesFromUris(
        plan: Plan,
        uri: Uri
    ): List<PlannedImage> = withContext(Dispatchers.IO) {
        val existing = (database.imageDao()?.getForPlan(plan.id) ?: emptyList()).sortedBy { it.scheduledAt }.toMutableList()
        // New images are placed before the earliest existing one
        var currentMinPosition = existing.minOfOrNull { it.scheduledAt } ?: Long.MAX_VALUE

        val images = ArrayList<PlannedImage>()
        listOf(uri).forEach {
            val bitmap = ColorUtils.decodeBitmap(context, it)

            val fileName = UUID.randomUUID().toString() + ".jpg"
            val path = database.imageDirectory() + "/" + plan.id
            val nUri = ImageStorage.saveImage(bitmap, fileName, path, 90)

            val image = PlannedImage().apply {
                // Decrementing once per image places each new entry one step earlier than the one
                // before it.
                scheduledAt = --currentMinPosition
                this.url = nUri.toString()
                this.path = fileName
                planId = plan.id
            }

            images.add(image)
        }

        database.imageDao()?.insertAll(images)
        return@withContext images
    }
}
