// STAND-IN for the DslAdapter library (com.angcyo.dsladapter), which no registry serves: one row of
// a DslAdapter, with its layout and the action a tap on it runs.
package com.angcyo.dsladapter

import android.view.View

open class DslAdapterItem {
    var itemLayoutId = 0

    @set:JvmName("assignItemClick")
    var itemClick: ((View) -> Unit)? = null

    /** Set while the row's swipe menu can be opened; it closes the menu. */
    var _itemSwipeMenuHelper: SwipeMenuHelper? = null

    fun setItemClick(click: (View) -> Unit) {
        itemClick = click
    }

    /** Binds the row's view; the adapter calls it for each bind. */
    open fun itemBind(itemHolder: DslViewHolder, itemPosition: Int) {
        itemHolder.itemView.setOnClickListener(itemClick?.let { click -> View.OnClickListener { click(it) } })
    }

    open fun onItemViewAttachedToWindow(itemHolder: DslViewHolder, itemPosition: Int) {}

    open fun onItemViewDetachedToWindow(itemHolder: DslViewHolder, itemPosition: Int) {}
}
