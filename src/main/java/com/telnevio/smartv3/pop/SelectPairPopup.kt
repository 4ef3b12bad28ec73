package com.telnevio.smartv3.pop

import android.content.Context
import android.widget.LinearLayout
import com.telnevio.smartv3.R

/** Asks how to find the watch: by its QR code or by a Bluetooth search. */
class SelectPairPopup(context: Context) : BottomPopup(context) {
    var mOnSelectFromQrcode: (() -> Unit)? = null
    var mOnSelectFromSearch: (() -> Unit)? = null

    override fun createContent(root: LinearLayout) {
        button(root) { mOnSelectFromQrcode?.invoke(); false }.setText(R.string.pair_by_qrcode)
        button(root) { mOnSelectFromSearch?.invoke(); false }.setText(R.string.pair_by_search)
        button(root) { }.setText(R.string.cancel)
    }
}
