/*
 * Keeps a grid cell's image and its number label, found once when the cell is inflated so binding
 * can skip the lookups.
 */
package ua.com.obrovan.instagram_grid.view.grid

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.obrovan.instagram_grid.R

class GridViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val imageView: ImageView = itemView.findViewById<ImageView>(R.id.imgView)
    val shareButton: TextView = itemView.findViewById<TextView>(R.id.btnShare)

}
