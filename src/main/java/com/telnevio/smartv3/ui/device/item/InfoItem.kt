package com.telnevio.smartv3.ui.device.item

import android.view.View
import android.widget.TextView
import com.angcyo.dsladapter.DslViewHolder
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.util.MyPreference
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector

/**
 * The bound watch's name and address, or an invitation to add one; its log and debug buttons go
 * to the listener, and the log button shows once debugging is on.
 */
class InfoItem : BaseDeviceItem() {
    private var mOnClickListener: ((View) -> Unit)? = null

    override fun layoutId() = R.layout.item_device_info

    fun setOnClickListener(listener: (View) -> Unit) {
        mOnClickListener = listener
    }

    override fun bindView(itemHolder: DslViewHolder) {
        mHolder = itemHolder
        itemHolder.click(R.id.tv_log) { mOnClickListener?.invoke(it) }
        itemHolder.click(R.id.tv_debug) { mOnClickListener?.invoke(it) }
    }

    override fun initView() {
        val holder = mHolder ?: return
        val bound = BleConnector.isBound()
        holder.v<TextView>(R.id.tv_device_name)?.text =
            if (bound) ProductManager.displayBleName else holder.itemView.context.getString(R.string.add_device)
        holder.v<TextView>(R.id.tv_mac)?.text = if (bound) BleCache.mBleMacAddress else ""
        holder.v<View>(R.id.tv_log)?.visibility = if (MyPreference.isDebug) View.VISIBLE else View.GONE
    }
}
