package com.telnevio.smartv3.pop

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils

/**
 * A dialog along the bottom of the screen. Each popup builds its content the first time it shows
 * and brings it up to date from its fields every time it shows.
 */
abstract class BottomPopup() {
    lateinit var mActivity: Context

    constructor(context: Context) : this() {
        mActivity = context
    }

    @set:JvmName("assignMTitle")
    var mTitle = 0

    @set:JvmName("assignMCancelable")
    var mCancelable = true

    var mOnShow: (() -> Unit)? = null
    var mOnDismiss: (() -> Unit)? = null

    private var mDialog: Dialog? = null
    protected var mTitleView: TextView? = null

    val isShowing get() = mDialog?.isShowing == true

    fun setMTitle(title: Int) {
        mTitle = title
    }

    fun setMCancelable(cancelable: Boolean) {
        mCancelable = cancelable
    }

    /** The views under the title. */
    protected abstract fun createContent(root: LinearLayout)

    /** Brings the views up to date before the popup shows. */
    protected open fun refresh() {
        mTitleView?.let {
            it.visibility = if (mTitle == 0) View.GONE else View.VISIBLE
            if (mTitle != 0) it.setText(mTitle)
        }
    }

    fun showAlignBottom(anchor: View) {
        show()
    }

    fun showAlignBottomContentView() {
        show()
    }

    fun dismiss() {
        mDialog?.dismiss()
    }

    protected fun show() {
        val dialog = mDialog ?: Dialog(mActivity).also { dialog ->
            val padding = SizeUtils.dp2px(16f)
            val root = LinearLayout(mActivity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, padding)
            }
            mTitleView = TextView(mActivity).apply { textSize = 18f }
            root.addView(mTitleView)
            createContent(root)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(root)
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.setOnShowListener { mOnShow?.invoke() }
            dialog.setOnDismissListener { mOnDismiss?.invoke() }
            mDialog = dialog
        }
        dialog.setCancelable(mCancelable)
        refresh()
        dialog.show()
    }

    /** A button that runs its action and closes the popup unless the action answers false. */
    protected fun button(root: ViewGroup, action: () -> Any?): Button =
        Button(mActivity).also {
            it.setOnClickListener { if (action() != false) dismiss() }
            root.addView(it)
        }
}
