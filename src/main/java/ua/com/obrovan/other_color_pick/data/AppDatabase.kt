/*
 * Declares the Room database, at schema version 1, that holds the ColorItem table and hands out
 * its DAO.
 */
package ua.com.obrovan.other_color_pick.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ColorItem::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract val colorDao: ColorDao
}
