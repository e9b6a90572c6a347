/*
 * Room data-access interface for the images table: it reads one row by id or all rows of one plan,
 * and it inserts, updates or deletes rows.
 */
package ua.com.obrovan.instagram_planer.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface ImageDao {
    @Query("SELECT * FROM images WHERE id = :id")
    fun getById(id: Long): PlannedImage?

    @Insert
    fun insert(image: PlannedImage)

    /**
     * Returns the generated row ids in the same order as the list.
     */
    @Insert
    fun insertAll(images: List<PlannedImage>): LongArray

    @Query("SELECT * FROM images WHERE planId = :planId")
    fun getForPlan(planId: Long): List<PlannedImage>

    @Delete
    fun delete(image: PlannedImage)

    // Delete by id
    @Query("DELETE FROM images WHERE id = :id")
    fun deleteById(id: Long)

    @Update
    fun update(image: PlannedImage)
}
