package com.telnevio.smartv3.pop

import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.telnevio.smartv3.R

/** A spinner while something connects; it closes when the caller dismisses it. */
class LoadPopup(context: Context) : BottomPopup(context) {
    init {
        mCancelable = false
    }

    override fun createContent(root: LinearLayout) {
        root.addView(ProgressBar(mActivity))
        root.addView(TextView(mActivity).apply { setText(R.string.loading) })
    }
}
