package ua.com.obrovan.instagram_planer.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "images")
class PlannedImage {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    /**
     * Holds a Plan id with no foreign key, so deleting a plan leaves its images.
     */
    var planId: Long = 0
    var createdAt: Long = 0
    /** The place in the plan: the lowest comes first. */
    var scheduledAt: Long = 0
    var path: String = ""
    var url: String = ""
    var caption: String = ""
}
