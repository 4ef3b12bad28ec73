package com.telnevio.smartv3.pop

import android.content.Context
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * The choices of a string array, one checked. Picking one hands its index to the listener; the
 * popup closes unless the listener answers false.
 */
class SingleChoicePopup(context: Context, private val mChoices: Int) : BottomPopup(context) {
    private var mListener: ((Int) -> Boolean)? = null
    private var mChecked = -1
    private lateinit var mGroup: RadioGroup

    fun setMListener(listener: (Int) -> Boolean) {
        mListener = listener
    }

    fun setChecked(index: Int) {
        mChecked = index
    }

    override fun createContent(root: LinearLayout) {
        mGroup = RadioGroup(mActivity)
        mActivity.resources.getStringArray(mChoices).forEachIndexed { index, choice ->
            mGroup.addView(RadioButton(mActivity).apply {
                id = index + 1
                text = choice
                setOnClickListener { if (mListener?.invoke(index) != false) dismiss() }
            })
        }
        root.addView(mGroup)
    }

    override fun refresh() {
        super.refresh()
        mGroup.check(mChecked + 1)
    }
}
