// STAND-IN for base-adapter (com.zhy.adapter.abslistview), which no registry serves: a ListView
// row's views, looked up by id, kept on the row view for reuse.
package com.zhy.adapter.abslistview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class ViewHolder(val convertView: View) {
    fun <T : View> getView(id: Int): T = convertView.findViewById(id)

    fun setText(id: Int, text: String): ViewHolder {
        getView<TextView>(id).text = text
        return this
    }

    companion object {
        fun get(context: Context, convertView: View?, parent: ViewGroup, layoutId: Int): ViewHolder =
            convertView?.tag as? ViewHolder
                ?: ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)).also { it.convertView.tag = it }
    }
}
