package com.telnevio.smartv3.pop

import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager

/** A title over a bar and its percentage; it can also be shown from a fragment manager. */
class ProgressPopup() : BottomPopup() {
    constructor(context: Context) : this() {
        mActivity = context
    }

    @set:JvmName("assignMProgress")
    var mProgress = 0
        set(value) {
            field = value
            if (isShowing) refresh()
        }

    private lateinit var mBar: ProgressBar
    private lateinit var mPercent: TextView

    init {
        mCancelable = false
    }

    fun setMProgress(progress: Int) {
        mProgress = progress
    }

    /** Shows over the manager's activity; the tag is the manager's to keep. */
    fun show(manager: FragmentManager, tag: String) {
        mActivity = manager.mActivity
        show()
    }

    override fun createContent(root: LinearLayout) {
        mBar = ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        mPercent = TextView(mActivity)
        root.addView(mBar)
        root.addView(mPercent)
    }

    override fun refresh() {
        super.refresh()
        mBar.progress = mProgress
        mPercent.text = "$mProgress%"
    }
}
