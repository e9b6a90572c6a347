/*
 * Builds the named Room database when the repository is constructed and exposes its DAO, so each
 * instance builds its own database object.
 */
package ua.com.obrovan.other_color_pick.data

import android.content.Context
import androidx.room.Room

class ColorRepository(context: Context) {

    private val db = Room.databaseBuilder(
        context,
        AppDatabase::class.java,
        "module_other_color_pick_database"
    ).build()

    val dao = db.colorDao
}
