/*
 * Shows each (value, label) pair of a sport record card as one centred TextView, with the value on
 * the first line and the label under it.
 */
package com.telnevio.smartv3.model

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A sport record card's figures: one cell a figure, its value over its label. */
class SportRecordItemAdapterByCoFitGp(private val items: List<Pair<String, String>>, val context: Context) :
    RecyclerView.Adapter<SportRecordItemAdapterByCoFitGp.Cell>() {

    /**
     * The holder is the TextView itself, so nothing is inflated.
     */
    class Cell(val tv: TextView) : RecyclerView.ViewHolder(tv)

    /**
     * The cell is built in code with the adapter's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Cell(TextView(context).apply { gravity = Gravity.CENTER })

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Cell, position: Int) {
        // For example, ("01:02:05", "Duration") shows as two lines.
        holder.tv.text = "${items[position].first}\n${items[position].second}"
    }
}
