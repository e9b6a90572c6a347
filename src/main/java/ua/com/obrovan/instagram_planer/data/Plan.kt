/*
 * Room entity for plans; an id of 0 lets Room generate the key on insert.
 */
package ua.com.obrovan.instagram_planer.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "plans")
class Plan {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var visible: Boolean = true
    var title: String = ""
}
