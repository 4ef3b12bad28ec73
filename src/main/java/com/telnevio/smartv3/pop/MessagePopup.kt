/*
 * A popup whose parts are set through its fields and setters, before or between shows.
 * BottomPopup.show builds the views once through createContent and then calls refresh on every
 * show. refresh reads the fields again and hides whatever is empty, so one instance can be reused
 * with new texts.
 */
package com.telnevio.smartv3.pop

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** A title, a message and up to two buttons; an action that answers false keeps it open. */
class MessagePopup(context: Context) : BottomPopup(context) {
    /**
     * When set, this shows the title even if mTitle is 0, and it replaces the title's resource
     * text.
     */
    var mTitleText: String? = null

    /**
     * The setter's JVM name is changed so it does not clash with setMContent below.
     */
    @set:JvmName("assignMContent")
    var mContent = 0
    /**
     * When not null, this takes precedence over mContent.
     */
    var mContentText: String? = null

    /**
     * Null means no negative button, while for mPosText a 0 means none.
     */
    private var mNegText: Int? = null
    private var mNegAction: (() -> Any?)? = null
    private var mPosText = 0
    /**
     * An action that returns false keeps the popup open.
     */
    private var mPosAction: (() -> Any?)? = null

    /**
     * These are set in createContent, which show runs before refresh.
     */
    private lateinit var mContentView: TextView
    private lateinit var mNegButton: Button
    private lateinit var mPosButton: Button

    fun setMContent(content: Int) {
        mContent = content
    }

    /** A null text leaves out the negative button. */
    fun setNeg(text: Int?, action: (() -> Any?)? = null) {
        mNegText = text
        mNegAction = action
    }

    fun setPos(text: Int, action: (() -> Any?)? = null) {
        mPosText = text
        mPosAction = action
    }

    override fun createContent(root: LinearLayout) {
        mContentView = TextView(mActivity)
        root.addView(mContentView)
        val buttons = LinearLayout(mActivity)
        root.addView(buttons)
        // The lambdas read the action fields when clicked, so setNeg or setPos after the first
        // show still take effect.
        mNegButton = button(buttons) { mNegAction?.invoke() }
        mPosButton = button(buttons) { mPosAction?.invoke() }
    }

    override fun refresh() {
        super.refresh()
        // This runs after super.refresh, which may have hidden the title because mTitle was 0.
        mTitleText?.let {
            mTitleView?.visibility = View.VISIBLE
            mTitleView?.text = it
        }
        mContentView.text = mContentText ?: if (mContent == 0) "" else mActivity.getString(mContent)
        // A message that ends up empty hides its view.
        mContentView.visibility = if (mContentView.text.isEmpty()) View.GONE else View.VISIBLE
        mNegButton.visibility = if (mNegText == null) View.GONE else View.VISIBLE
        mNegText?.let { mNegButton.setText(it) }
        mPosButton.visibility = if (mPosText == 0) View.GONE else View.VISIBLE
        if (mPosText != 0) mPosButton.setText(mPosText)
    }
}
