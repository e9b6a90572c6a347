/*
 * Shows a plan's images in a RecyclerView through Glide and lets the user reorder them by drag and
 * drop. A long press starts a drag whose clip text is the source position. Each item scales down
 * while a drag hovers over it, and the drop target reports the source and target positions to
 * onChange. The adapter does not reorder its own list on a drop; the list changes only through the
 * set methods and removeImage.
 */
package ua.com.obrovan.instagram_planer.ui.adapter

import android.content.ClipData
import android.os.Build
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ua.com.obrovan.instagram_planer.R
import ua.com.obrovan.instagram_planer.data.PlannedImage
import ua.com.obrovan.util.AccessibilityRole
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.ViewUtils

internal class ImageAdapter(val onPress: (Int) -> Unit,
                  val onChange: (Int, Int) -> Unit,
                  val onStartDrag: () -> Unit,
                  val onEndDrag: () -> Unit
) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {
    /**
     * Replaced wholesale by the set methods; removeImage swaps in an edited copy and leaves the
     * list that was passed in untouched.
     */
    private var images: MutableList<PlannedImage> = mutableListOf()

    companion object {}

    override fun getItemCount(): Int {
        return images.size
    }

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.imgView)
    }

    /**
     * Listeners are attached once per holder and read holder.adapterPosition when they fire, so
     * they follow the holder as it is rebound to other rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.module_instagram_planer_element_instagram_planer_image, parent, false)
        val holder = ImageViewHolder(view)
        ViewUtils.setTouchVibration(holder.imageView, AccessibilityRole.BUTTON)

        holder.imageView.setOnClickListener { view -> onItemClick(holder, view) }

        holder.imageView.setOnDragListener { view, event -> onItemDrag(holder, view, event) }

        holder.imageView.setOnLongClickListener { view -> onItemLongClick(holder, view) }

        return holder
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val context = holder.imageView.context
        Glide.with(context)
            .load(images[position].url)
            .centerCrop()
            .thumbnail(0.1f)
            .into(holder.imageView)
    }

    /**
     * A first payload equal to 0 scales the view to nothing, reloads the image without the disk
     * cache, then scales it back in. Any other non-empty payload does nothing, and an empty
     * payload falls back to the full bind.
     */
    override fun onBindViewHolder(
        holder: ImageViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            if (payloads[0] == 0) {
                ViewUtils.animateScale(holder.imageView, 0f) {
                    // bind glide image when view is hidden
                    // and animate scaling it in afterward
                    val context = holder.imageView.context
                    Glide.with(context)
                        .load(images[position].url)
                        .centerCrop()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .into(holder.imageView)
                    ViewUtils.animateScale(holder.imageView, 1f)
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    fun setImages(images: MutableList<PlannedImage>) {
        this.images = images
        notifyDataSetChanged()
    }

    fun replaceImages(images: MutableList<PlannedImage>) {
        this.images = images
        notifyDataSetChanged()
    }

    /**
     * Swaps the backing list without notifying, so visible rows keep their old images until a
     * later notify call.
     */
    fun setImagesSilently(images: MutableList<PlannedImage>) {
        this.images = images
    }

    /**
     * Matches by id; a null image or an unknown id changes nothing. Example: removing index 2 of
     * five copies the list, drops that entry and notifies only index 2.
     */
    fun removeImage(image: PlannedImage?) {
        val index = images.indexOfFirst {it.id == image?.id }
        if (index >= 0) {
            val newList = images.toMutableList()
            newList.removeAt(index)
            this.images = newList
            notifyItemRemoved(index)
        }
    }

    private  fun onItemClick(holder: ImageViewHolder, view: View) {
        onPress(holder.adapterPosition)
    }

    /**
     * The clip text carries the dragged row's adapter position as a decimal string, which
     * onItemDrag parses on drop. The result of starting the drag is returned as the long-click
     * result.
     */
    private  fun onItemLongClick(holder: ImageViewHolder, view: View): Boolean {
        val clipData = ClipData.newPlainText("NAME", holder.adapterPosition.toString())
        onStartDrag()
        ViewUtils.animateScale(holder.imageView, 0.75f)
        val shadow = View.DragShadowBuilder(view)
        val flags = 0
        val dragLocalState: Any = view
        // startDragAndDrop exists from API 24 (N); older releases use the deprecated startDrag
        // with the same arguments.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.startDragAndDrop(clipData, shadow, dragLocalState, flags)
        } else {
            @Suppress("DEPRECATION")
            view.startDrag(clipData, shadow, dragLocalState, flags)
        }
    }

    // When an image is dragged onto this imageView,
// change indexes of dragged and replaced views
    private fun onItemDrag(
        holder: ImageViewHolder,
        v: View,
        dragEvent: DragEvent
    ): Boolean {
        // ENTERED and EXITED return early, so the checks below only act on DROP and DRAG_ENDED.
        when (dragEvent.action) {
            DragEvent.ACTION_DRAG_ENTERED -> {
                ColorUtils.vibrate(
                    v.context, AccessibilityRole.DRAG_AND_DROP
                )
                ViewUtils.animateScale(holder.imageView, 0.75f)
                return true
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                ViewUtils.animateScale(holder.imageView, 1f)
                return true
            }
        }
        when (dragEvent.action) {
            DragEvent.ACTION_DROP -> {
                // Parses the position written by onItemLongClick; for example, dragging row 3 onto
                // row 0 calls onChange(3, 0).
                val draggedIndex = dragEvent.clipData.getItemAt(0).text.toString().toInt()
                val newIndex = holder.adapterPosition
                if (draggedIndex != newIndex) {
                    onChange(draggedIndex, newIndex)
                } else {
                    // if did not actually swap, then scale regardless to normal
                    ViewUtils.animateScale(holder.imageView, 1f)
                }
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                ViewUtils.animateScale(holder.imageView, 1f)
            }
        }
        // Because true is also returned for DRAG_STARTED, every bound item receives DRAG_ENDED, so
        // onEndDrag runs once for each such view and once more on the drop target.
        if (dragEvent.action == DragEvent.ACTION_DROP
            || dragEvent.action == DragEvent.ACTION_DRAG_ENDED
        ) {
            onEndDrag()
        }
        return true
    }
}
