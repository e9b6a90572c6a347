/*
 * Binds each bitmap in a list to one pager page through Glide, and reads the list by position on
 * every bind.
 */
package ua.com.obrovan.instagram.panorama

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ua.com.obrovan.instagram_panorama.R

class InstagramPanoramaImageAdapter(private val images : List<Bitmap>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder comes from createHolder.
        bindImage(holder as InstagramPanoramaImageHolder, position)
    }

    fun bindImage(holder: InstagramPanoramaImageHolder, position: Int) {
        // Glide shows a thumbnail at a tenth of the size first, then the full bitmap
        // center-cropped to the image view.
        Glide.with(holder.imageView.context)
            .load(images[position])
            .centerCrop()
            .thumbnail(0.1f)
            .into(holder.imageView)
    }

    /**
     * The view is inflated with attachToRoot false because the RecyclerView attaches it itself.
     */
    fun createHolder(parent: ViewGroup, viewType: Int) = InstagramPanoramaImageHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.module_instagram_panorama_element_instagram_panorama_image,
            parent,
            false
        )
    )
}
