package com.telnevio.smartv3.pop

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telnevio.smartv3.R

/** Shows how to confirm the binding on the watch, until the binding ends or the user cancels. */
class PairConfirmPopup(context: Context) : BottomPopup(context) {
    val iv = ImageView(context)
    var mOnCancelListener: (() -> Unit)? = null

    init {
        mCancelable = false
    }

    override fun createContent(root: LinearLayout) {
        root.addView(iv)
        root.addView(TextView(mActivity).apply { setText(R.string.pair_confirm_on_watch) })
        button(root) { mOnCancelListener?.invoke(); false }.setText(R.string.cancel)
    }
}
