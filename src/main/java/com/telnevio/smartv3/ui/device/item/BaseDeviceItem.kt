package com.telnevio.smartv3.ui.device.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.angcyo.dsladapter.DslViewHolder
import com.bestmafen.androidbase.dsl.BaseDslItem
import com.telnevio.smartv3.R
import com.valrevia.smable3.component.BleConnector

/**
 * A row of the device screen: its icon and title, and a value on the right. It shows only while a
 * watch is bound.
 */
open class BaseDeviceItem(private val mTitle: Int = 0) : BaseDslItem() {
    protected var mHolder: DslViewHolder? = null

    override fun layoutId() = R.layout.item_device_row

    override fun bindView(itemHolder: DslViewHolder) {
        mHolder = itemHolder
        itemHolder.v<ImageView>(R.id.iv_icon)?.setImageResource(R.drawable.ic_device_item)
        if (mTitle != 0) itemHolder.v<TextView>(R.id.tv_title)?.setText(mTitle)
    }

    override fun initView() {
        mHolder?.itemView?.visibility = if (BleConnector.isBound()) View.VISIBLE else View.GONE
    }

    /** The text on the right of the row. */
    protected fun setValue(value: String) {
        mHolder?.v<TextView>(R.id.tv_value)?.text = value
    }
}
