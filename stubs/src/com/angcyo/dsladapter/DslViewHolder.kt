// STAND-IN for the DslAdapter library (com.angcyo.dsladapter), which no registry serves: a row's
// views, looked up by id.
package com.angcyo.dsladapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DslViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun <T : View> v(id: Int): T? = itemView.findViewById(id)

    fun rv(id: Int): RecyclerView? = v(id)

    fun click(id: Int, listener: (View) -> Unit) {
        v<View>(id)?.setOnClickListener { listener(it) }
    }

    fun post(action: () -> Unit) {
        itemView.post(action)
    }
}
