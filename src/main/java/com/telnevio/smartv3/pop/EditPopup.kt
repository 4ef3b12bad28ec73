package com.telnevio.smartv3.pop

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import com.telnevio.smartv3.R

/** A title and a field; confirming hands the text to the listener, which answers whether to close. */
class EditPopup(context: Context) : BottomPopup(context) {
    val edt = EditText(context)
    var mListener: ((String) -> Boolean)? = null

    override fun createContent(root: LinearLayout) {
        root.addView(edt)
        val buttons = LinearLayout(mActivity)
        root.addView(buttons)
        button(buttons) { }.setText(R.string.cancel)
        button(buttons) { mListener?.invoke(edt.text.toString()) }.setText(R.string.confirm)
    }
}
