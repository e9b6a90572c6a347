/*
 * Adapter contract for one RecyclerView item kind: create a holder, then bind an item, with or
 * without change payloads.
 */
package ua.com.obrovan.mvp.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface AdapterDelegate {

	fun createViewHolder(viewParent: ViewGroup): RecyclerView.ViewHolder

	fun bind(holder: RecyclerView.ViewHolder, item: Any)

	fun bindWithPayloads(holder: RecyclerView.ViewHolder, item: Any, payloads: MutableList<Any>)

}
