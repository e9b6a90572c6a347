/*
 * Lists the given filters, each showing the string from its paramKey as title and the drawable
 * from its shaderKey as icon. A tap on an item's container passes that item's filter to onPress.
 * The click listener is attached once when a holder is created and reads the holder's
 * adapterPosition only when tapped, so a recycled holder reports whichever item it currently
 * shows.
 */
package ua.com.obrovan.imagefilter.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ua.com.obrovan.imagefilter.FilterIds
import ua.com.obrovan.filter.impl.FilterBase
import ua.com.obrovan.util.AccessibilityRole
import ua.com.obrovan.util.ViewUtils

class MenuAdapter(
    private val filters: List<FilterBase>,
    private val onPress: (FilterBase) -> Unit
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: LinearLayout = view.findViewById(FilterIds.ViewIds.container)
        private val card: FrameLayout = view.findViewById<MaterialCardView>(FilterIds.ViewIds.root)
        val title: TextView = view.findViewById(FilterIds.ViewIds.txtTitle)
        val icon: ImageView = view.findViewById(FilterIds.ViewIds.icon)
    }

    override fun getItemCount() = filters.size

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val filter = filters[position]
        // paramKey is used as a string resource id and shaderKey as a drawable resource id.
        holder.title.setText(holder.title.context.getString(filter.paramKey))
        holder.icon.setImageResource(filter.shaderKey)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return MenuViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(FilterIds.LayoutRes.module_image_filter_element_menu, parent, false)
        ).apply {
            ViewUtils.setTouchVibration(container, AccessibilityRole.BUTTON)
            // adapterPosition is read at tap time, not at creation, because the holder may since
            // have been rebound to another position.
            container.setOnClickListener { _: View -> onPress(filters[adapterPosition]) }
        }
    }
}
