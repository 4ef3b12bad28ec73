// STAND-IN for the DslAdapter library (com.angcyo.dsladapter), which no registry serves: a
// RecyclerView adapter whose rows are DslAdapterItems, each with its own layout.
package com.angcyo.dsladapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap

class DslAdapter : RecyclerView.Adapter<DslViewHolder>() {
    val dataItems = mutableListOf<DslAdapterItem>()
    private val mBoundItems = WeakHashMap<View, DslAdapterItem>()

    fun setItems(items: List<DslAdapterItem>) {
        dataItems.clear()
        dataItems.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = dataItems.size

    override fun getItemViewType(position: Int) = dataItems[position].itemLayoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DslViewHolder {
        val holder = DslViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        holder.itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                itemOf(view)?.let { (item, position) -> item.onItemViewAttachedToWindow(holder, position) }
            }

            override fun onViewDetachedFromWindow(view: View) {
                itemOf(view)?.let { (item, position) -> item.onItemViewDetachedToWindow(holder, position) }
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: DslViewHolder, position: Int) {
        mBoundItems[holder.itemView] = dataItems[position]
        dataItems[position].itemBind(holder, position)
    }

    private fun itemOf(view: View): Pair<DslAdapterItem, Int>? {
        val item = mBoundItems[view] ?: return null
        return item to dataItems.indexOf(item)
    }
}
