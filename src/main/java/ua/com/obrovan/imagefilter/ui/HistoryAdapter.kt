/*
 * Shows one thumbnail per step of a filter history, newest first: the item at position p previews
 * the image with every filter except the last p, and its title names the newest filter in that
 * preview. One GPUImage on a downscaled copy of the image renders each preview. Tapping an item
 * records it as selected, reports its position and rebinds all items with a payload, which only
 * refreshes title colour and dimming.
 */
package ua.com.obrovan.imagefilter.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import ua.com.obrovan.imagefilter.FilterIds
import ua.com.obrovan.filter.impl.FilterBase
import ua.com.obrovan.util.AccessibilityRole
import ua.com.obrovan.util.BitmapComposer
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.Dimens
import ua.com.obrovan.util.ViewUtils

class HistoryAdapter(
    private val context: Context,
    val image: Bitmap,
    private val filters: List<FilterBase>,
    val onImagePress: (Int) -> Unit
) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    /**
     * Starts at 0, the preview with every filter applied.
     */
    private var selectedPosition: Int = 0

    /**
     * Shared by every bind; the image is reduced to 100dp once here instead of on each bind.
     */
    private val gpuImage = GPUImage(context).apply {
        setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
        setBackgroundColor(0.105882354f, 0.105882354f, 0.12156863f)
        setImage(BitmapComposer.resize(image, Dimens.dpToPx(100), false))
    }

    class HistoryViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(FilterIds.ViewIds.imgIcon)
        val title: TextView = view.findViewById(FilterIds.ViewIds.txtTitle)
    }

    override fun getItemCount() = filters.size

    // Fresh filter instances for each preview, so the group does not share them
    private fun List<FilterBase>.toGpuFilters(): List<GPUImageFilter> {
        val result = mutableListOf<GPUImageFilter>()
        this.map { it.copy() }.forEach { result.add(it.filter) }
        return result
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        // With 3 filters, position 0 uses all three and position 2 only the first.
        gpuImage.setFilter(GPUImageFilterGroup(filters.take(filters.size - position).toGpuFilters()))

        // Memory and disk caching are both off, so each bind shows the bitmap just rendered.
        Glide.with(context)
            .load(gpuImage.bitmapWithFilterApplied)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(holder.image)

        // Reversed index p is filters[size - 1 - p], the last filter of the take above.
        holder.title.setText(holder.title.context.getString(filters.reversed()[position].paramKey))
        updateItemState(holder, position)
    }

    /**
     * A non-empty payload, as sent by the click listener, skips re-rendering the preview.
     */
    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            updateItemState(holder, position)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        return HistoryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(FilterIds.LayoutRes.module_image_filter_element_history, parent, false)
        ).apply {
            ViewUtils.setTouchVibration(image, AccessibilityRole.BUTTON)
            // The non-null payload sends every item through the payload branch of
            // onBindViewHolder.
            image.setOnClickListener { _: View -> selectedPosition = adapterPosition; onImagePress(adapterPosition); notifyItemRangeChanged(0, itemCount, Any()) }
        }
    }

    private fun updateItemState(holder: HistoryViewHolder, position: Int) {
        if (position == selectedPosition) {
            holder.title.setTextColor(ColorUtils.getColorFromAttr(holder.title.context, FilterIds.TextColor.selected))
        } else {
            holder.title.setTextColor(ColorUtils.getColorFromAttr(holder.title.context, FilterIds.TextColor.normal))
        }

        // Items before the selection are newer steps beyond the chosen one; selecting position 2
        // dims positions 0 and 1.
        if (position < selectedPosition) {
            holder.image.setAlpha(0.4f)
            holder.title.setAlpha(0.4f)
        } else {
            holder.image.setAlpha(1.0f)
            holder.title.setAlpha(1.0f)
        }
    }
}
