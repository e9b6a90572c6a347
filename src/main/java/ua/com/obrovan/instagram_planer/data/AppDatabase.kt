package ua.com.obrovan.instagram_planer.data

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Changing either entity needs a higher version and a migration. No schema file is exported.
 */
@Database(entities = [Plan::class, PlannedImage::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun planDao(): PlanDao
    abstract fun imageDao(): ImageDao
}
