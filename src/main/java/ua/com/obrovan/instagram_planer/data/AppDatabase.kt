package ua.com.obrovan.instagram_planer.data

import androidx.room.Database
import androidx.room.RoomDatabase
import java.io.File

/**
 * Changing either entity needs a higher version and a migration. No schema file is exported.
 */
@Database(entities = [Plan::class, PlannedImage::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun planDao(): PlanDao
    abstract fun imageDao(): ImageDao

    /** The app's files/planner folder, which keeps the plans' images: the database lies in databases/ beside files/. */
    fun imageDirectory(): String = File(openHelper.writableDatabase.path!!).parentFile!!.parent + "/files/planner"
}
