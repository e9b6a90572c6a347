/*
 * Defines non-suspending Room calls to list, insert and delete ColorItem rows, where the timestamp
 * serves as the row key.
 */
package ua.com.obrovan.other_color_pick.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ColorDao {
    @Query("SELECT * FROM ColorItem")
    fun getAll(): List<ColorItem>

    @Insert
    fun insert(item: ColorItem)

    /**
     * A timestamp that matches no row deletes nothing.
     */
    @Query("DELETE FROM ColorItem WHERE timestamp = :timestamp")
    fun deleteById(timestamp: Long)

    @Query("DELETE FROM ColorItem")
    fun deleteAll()
}
