/*
 * Shows bitmaps in a RecyclerView, one cell per list entry, and reports taps by adapter position
 * through onPress. The adapter keeps the list it is given rather than a copy, so entries the owner
 * adds later are shown after a refresh.
 */
package ua.com.obrovan.instagram_grid.view.grid

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ua.com.obrovan.instagram_grid.R
import ua.com.obrovan.util.AccessibilityRole
import ua.com.obrovan.util.setTouchVibration

class InstagramGridAdapter(
        private val images: List<Bitmap>,
        val onPress: (Int) -> Unit
) : RecyclerView.Adapter<GridViewHolder>() {

    override fun getItemCount(): Int = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.module_instagram_grid_element_instagram_grid_image, parent, false).let { view ->
            GridViewHolder(view).apply {
                // New cells start with button touch feedback. The tap listener below removes it.
                setTouchVibration(imageView, AccessibilityRole.BUTTON)
                imageView.setOnClickListener {
                    // Dim the label and disable feedback once an image has been picked
                    shareButton.alpha = 0.3f
                    setTouchVibration(imageView, AccessibilityRole.NONE)
                    // adapterPosition is read at tap time and can be -1 if the cell is leaving the
                    // list. The presenter drops indexes outside the list.
                    onPress(adapterPosition)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        // Cells are numbered from the end: with 9 images, position 0 shows "9" and position 8
        // shows "1".
        holder.shareButton.text = (images.size - position).toString()
        // The source is a bitmap already in memory, so disk caching is off. A 10% size thumbnail
        // shows first, and centerCrop fills the cell.
        Glide.with(holder.imageView.context)
                .load(images[position])
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .thumbnail(0.1f)
                .into(holder.imageView)
    }
}
