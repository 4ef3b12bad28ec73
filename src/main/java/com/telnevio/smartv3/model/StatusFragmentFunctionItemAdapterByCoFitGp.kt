/*
 * Binds a fixed list of status data items to rows of one layout. Each bind copies the item's
 * icons, texts, background and line visibility into the holder, and a tap starts the item's Intent
 * through the adapter's Context.
 */
package com.telnevio.smartv3.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telnevio.smartv3.R

class StatusFragmentFunctionItemAdapterByCoFitGp(private val items: List<StatusFragmentFunctionItemDataByCoFitGp>, val context: Context) : RecyclerView.Adapter<StatusFragmentFunctionItemViewHolderByCoFitGp>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StatusFragmentFunctionItemViewHolderByCoFitGp {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's size attributes apply.
        val view =
            LayoutInflater.from(context).inflate(R.layout.jps_gp_status_fragment_item, parent, false)
        return StatusFragmentFunctionItemViewHolderByCoFitGp(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: StatusFragmentFunctionItemViewHolderByCoFitGp, position: Int) {
        val item = items[position]
        holder.ivItemImage.setImageResource(item.iconSecondary)
        holder.ivStatusItemIcon.setImageResource(item.icon)
        holder.ivStatusItemName.setText(item.functionName)
        holder.ivStatusItemTime.setText(item.updateTime)
        holder.ivStatusItemValue.setText(item.value)
        holder.ivStatusItemUnit.setText(item.unit)
        // Set on every bind so that a recycled row opens the intent of its current item, not an
        // earlier one.
        holder.llStatusItemView.setOnClickListener {
            context.startActivity(item.intent)
        }
        // Both branches set visibility, since a recycled holder may still show the secondary value
        // of its last item.
        if (item.isValueSecondary) {
            holder.ivStatusItemValueSecondary.visibility = View.VISIBLE
            holder.ivStatusItemValueSecondary.setText(item.valueSecondary)
        }else{
            holder.ivStatusItemValueSecondary.visibility = View.GONE
        }
        // INVISIBLE rather than GONE keeps the space the line takes whether or not it is drawn.
        holder.lineTop.visibility = if (item.isShowTopLine) View.VISIBLE else View.INVISIBLE
        holder.lineBottom.visibility = if (item.isShowBottomLine) View.VISIBLE else View.INVISIBLE
        holder.llItemDataView.setBackgroundResource(item.bgColor)
    }
}
