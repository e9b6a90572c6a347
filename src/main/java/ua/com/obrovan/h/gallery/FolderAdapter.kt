/*
 * Shows each Folder as a list row with its name, its image count and a preview of its first URI,
 * and reports row taps through onPress. Each bind reads the folder list passed to the constructor,
 * so whoever owns that list must notify the adapter after changing it.
 */
package ua.com.obrovan.h.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ua.com.obrovan.gallery.R
import ua.com.obrovan.util.AccessibilityRole
import ua.com.obrovan.util.ViewUtils

/**
 * folders listing
 */
class FolderAdapter(
    private val folders: List<Folder>,
    val onPress: (Folder) -> Unit
) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {

    override fun getItemCount() = folders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        return createFolderHolder(parent, viewType)
    }

    class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: ConstraintLayout = itemView.findViewById(R.id.container)
        val imgPhoto: ImageView = itemView.findViewById(R.id.imgPhoto)
        val txtName: TextView = itemView.findViewById(R.id.txtName)
        val txtCount: TextView = itemView.findViewById(R.id.txtCount)
    }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val folder = folders[position]
        holder.txtName.text = folder.name
        holder.txtCount.text = folder.uris.size.toString()

        //hide the preview of empty folders
        holder.imgPhoto.visibility = if (folder.uris.isEmpty()) View.GONE else View.VISIBLE
        // Only a non-empty folder loads a preview. Glide first shows a thumbnail at one tenth of
        // the size, then the centre-cropped image, and caches both the source and the resized
        // result on disk.
        folder.uris.firstOrNull()?.let {
            Glide.with(holder.imgPhoto.context)
                .load(it)
                .centerCrop()
                .thumbnail(0.1f)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(holder.imgPhoto)
        }

    }

    fun createFolderHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.module_gallery_element_gallery_folder, parent, false)
        val holder = FolderViewHolder(view)
        ViewUtils.setTouchVibration(holder.container, AccessibilityRole.BUTTON)
        // The listener is set once per holder, so it looks up the folder by the holder's adapter
        // position at tap time. A recycled holder therefore reports the folder it shows now, not
        // the one it was created for.
        holder.container.setOnClickListener {
            onPress(folders[holder.adapterPosition])
        }
        return holder
    }
}
