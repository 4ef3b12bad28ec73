/*
 * A row that holds only the unpair button. A tap on tv_unpair calls the listener stored by
 * setOnUnbindListener, or does nothing when none was set.
 */
package com.telnevio.smartv3.ui.device.item

import com.angcyo.dsladapter.DslViewHolder
import com.telnevio.smartv3.R

/** The unpair button at the end of the device screen. */
class UnpairItem : BaseDeviceItem() {
    private var mOnUnbindListener: (() -> Unit)? = null

    override fun layoutId() = R.layout.item_device_unpair

    fun setOnUnbindListener(listener: () -> Unit) {
        mOnUnbindListener = listener
    }

    override fun bindView(itemHolder: DslViewHolder) {
        mHolder = itemHolder
        itemHolder.click(R.id.tv_unpair) { mOnUnbindListener?.invoke() }
    }
}
