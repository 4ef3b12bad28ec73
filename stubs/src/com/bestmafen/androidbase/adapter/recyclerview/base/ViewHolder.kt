// STAND-IN for the androidbase library (com.bestmafen.androidbase), which no registry serves: a
// CommonAdapter row's views, looked up by id.
package com.bestmafen.androidbase.adapter.recyclerview.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun <T : View> getView(id: Int): T = itemView.findViewById(id)

    fun setOnClickListener(id: Int, listener: (View) -> Unit) {
        getView<View>(id).setOnClickListener { listener(it) }
    }
}
