// STAND-IN for the androidbase library (com.bestmafen.androidbase), which no registry serves: a
// RecyclerView adapter with one layout for every row, filled by convert.
package com.bestmafen.androidbase.adapter.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bestmafen.androidbase.adapter.recyclerview.base.ViewHolder

abstract class CommonAdapter<T>(
    private val mContext: Context,
    private val mLayoutId: Int,
    private val mDatas: List<T>
) : RecyclerView.Adapter<ViewHolder>() {
    abstract fun convert(holder: ViewHolder, t: T, position: Int)

    override fun getItemCount() = mDatas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        convert(holder, mDatas[position], position)
    }
}
