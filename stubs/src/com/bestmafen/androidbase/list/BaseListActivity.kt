// STAND-IN for the androidbase library (com.bestmafen.androidbase), which no registry serves: an
// activity whose layout has a ListView (@android:id/list) showing initList(), one itemLayoutId()
// row an item, filled by initItem.
package com.bestmafen.androidbase.list

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import com.bestmafen.androidbase.base.BaseActivity
import com.zhy.adapter.abslistview.ViewHolder

abstract class BaseListActivity<T> : BaseActivity() {
    lateinit var mList: MutableList<T>
    lateinit var mListView: ListView
    lateinit var mListAdapter: BaseAdapter

    abstract fun initList(): MutableList<T>

    abstract fun itemLayoutId(): Int

    abstract fun initItem(holder: ViewHolder, item: T, position: Int)

    override fun initView() {
        mList = initList()
        mListView = findViewById(android.R.id.list)
        mListAdapter = object : BaseAdapter() {
            override fun getCount() = mList.size

            override fun getItem(position: Int) = mList[position]

            override fun getItemId(position: Int) = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val holder = ViewHolder.get(mContext, convertView, parent, itemLayoutId())
                initItem(holder, mList[position], position)
                return holder.convertView
            }
        }
        mListView.adapter = mListAdapter
    }
}
