/*
 * Room entity whose primary key is its timestamp, plus a position defaulting to -1.
 */
package ua.com.obrovan.other_color_pick.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class ColorItem {
    @PrimaryKey
    var timestamp: Long = 0

    var position: Int = -1
}
