/*
 * Room access to the plans table: insert returns the generated row id, while update and delete
 * match rows by their primary key.
 */
package ua.com.obrovan.instagram_planer.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface PlanDao {
    @Insert
    fun insert(instagramPlan: Plan): Long

    @Query("SELECT * FROM plans")
    fun getAll(): List<Plan>

    @Update
    fun update(instagramPlan: Plan)

    @Delete
    fun delete(instagramPlan: Plan)
}
