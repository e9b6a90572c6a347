/*
 * Lists the saved colours as cards, each painted in its colour and labelled in the current format.
 * setItems or setColorFormat redraws every card, and removeItem drops one card by timestamp with a
 * single-item removal.
 */
package ua.com.obrovan.other_color_pick.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ua.com.obrovan.other_color_pick.data.ColorItem
import ua.com.obrovan.other_color_pick.databinding.ColorCardBinding
import ua.com.obrovan.other_color_pick.format.ColorFormat

/**
 * The saved colours, one card each in its colour with its text. A tap on the card hands on the
 * text; the second card hands on the colour's id to remove it.
 */
class ColorAdapter(
    private val onClick: (String) -> Unit,
    private val onPreviewCall: (Long) -> Unit,
) : RecyclerView.Adapter<ColorAdapter.Holder>() {

    /**
     * The holder's root view is the binding's third card.
     */
    class Holder(val binding: ColorCardBinding) : RecyclerView.ViewHolder(binding.thirdCard)

    private var items = listOf<ColorItem>()
    private var format = ColorFormat.HEX

    fun setItems(items: List<ColorItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setColorFormat(format: ColorFormat) {
        this.format = format
        notifyDataSetChanged()
    }

    fun removeItem(id: Long) {
        // The timestamp serves as the id; an unknown id changes nothing, and only the first match
        // is removed.
        val index = items.indexOfFirst { it.timestamp == id }
        if (index >= 0) {
            items = items.filterIndexed { i, _ -> i != index }
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ColorCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // position holds the colour int, as AddColorUseCase stores it.
        val text = format.format(item.position)
        holder.binding.firstCard.setCardBackgroundColor(item.position)
        holder.binding.labelText.text = text
        // The label text is captured at bind time, so a format change needs a rebind, which
        // setColorFormat triggers.
        holder.binding.firstCard.setOnClickListener { onClick(text) }
        holder.binding.secondCard.setOnClickListener { onPreviewCall(item.timestamp) }
    }
}
