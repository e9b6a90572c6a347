/*
 * Holds one pager page and finds its image view once, so each bind reuses it without searching the
 * layout again.
 */
package ua.com.obrovan.instagram.panorama

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ua.com.obrovan.instagram_panorama.R

class InstagramPanoramaImageHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView = view.findViewById<ImageView>(R.id.imgImage)
}
