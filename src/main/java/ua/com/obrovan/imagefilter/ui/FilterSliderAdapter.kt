/*
 * Shows one slider per filter parameter, casting each to FloatFilterParam. Binding copies the
 * parameter's range, step, label and value into the row. Each slider change writes back into the
 * parameter and calls onChange. User drags briefly show the signed value in the active color until
 * a delayed runnable restores the label.
 */
package ua.com.obrovan.imagefilter.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import ua.com.obrovan.imagefilter.R
import ua.com.obrovan.filter.impl.FilterParam
import ua.com.obrovan.filter.impl.FloatFilterParam
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.TextViewUtils

class FilterSliderAdapter(
    private val params: List<FilterParam>,
    private val onChange: () -> Unit
) : RecyclerView.Adapter<FilterSliderAdapter.SliderViewHolder>() {

    class SliderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val slider: Slider = view.findViewById(R.id.sbSize)
        val txtSize: TextView = view.findViewById(R.id.txtSize)
        // Restores the label text and its inactive color after the value has been shown
        val resetRunnable = Runnable { copyLabelColor() }

        private fun copyLabelColor() {
            TextViewUtils.setTextAnimated(txtSize, txtSize.contentDescription.toString())
            txtSize.setTextColor(ColorUtils.getColorFromAttr(txtSize.context, R.attr.inactive))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.module_image_filter_element_sneekbar, parent, false)

        val holder = SliderViewHolder(view)

        holder.slider.addOnChangeListener { slider, value, fromUser ->
            val f = params[holder.adapterPosition] as FloatFilterParam
            f.value = value
            // A bind's value renders the preview too, but only the user's moves show the number.
            onChange()
            if (!fromUser) return@addOnChangeListener
            // For example, 12.0 shows "+12", 0 shows "0" and -5.0 shows "-5"; fractions are
            // truncated by toInt.
            holder.txtSize.text = if (value > 0f) "+${value.toInt()}" else value.toInt().toString()
            holder.txtSize.setTextColor(ColorUtils.getColorFromAttr(holder.txtSize.context, R.attr.active))
            // Removing the pending reset first keeps the value visible until 700 ms after the last
            // move during rapid drags.
            holder.txtSize.removeCallbacks(holder.resetRunnable)
            holder.txtSize.postDelayed(holder.resetRunnable, 700)
        }

        return holder
    }

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        bindSlider(holder, position)
    }

    private fun bindSlider(holder: SliderViewHolder, position: Int) {
        val f = params[position] as FloatFilterParam
        holder.slider.valueFrom = f.valueFrom
        holder.slider.valueTo = f.valueTo
        holder.slider.stepSize = f.stepSize
        val label = holder.txtSize.context.getString(f.labelRes)
        // The label is kept in contentDescription so the reset runnable can restore it later.
        holder.txtSize.contentDescription = label
        holder.txtSize.text = label
        // The value is set after the range and step so it falls within this row's bounds rather
        // than the previous row's.
        holder.slider.value = f.value
    }

    override fun getItemCount() = params.size
}
