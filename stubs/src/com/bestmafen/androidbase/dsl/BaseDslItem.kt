// STAND-IN for the androidbase library (com.bestmafen.androidbase), which no registry serves: a
// DslAdapterItem with its layoutId(). bindView runs once for each new row view, initView on every
// bind; while its row is on screen an item whose initEvent is true hears the event bus.
package com.bestmafen.androidbase.dsl

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import org.simple.eventbus.EventBus

abstract class BaseDslItem : DslAdapterItem() {
    open val initEvent = false
    private var mBoundHolder: DslViewHolder? = null

    abstract fun layoutId(): Int

    open fun bindView(itemHolder: DslViewHolder) {}

    open fun initView() {}

    open fun onAttach(itemHolder: DslViewHolder, itemPosition: Int) {
        if (initEvent) EventBus.getDefault().register(this)
    }

    open fun onDetach(itemHolder: DslViewHolder, itemPosition: Int) {
        if (initEvent) EventBus.getDefault().unregister(this)
    }

    init {
        @Suppress("LeakingThis")
        itemLayoutId = layoutId()
    }

    override fun itemBind(itemHolder: DslViewHolder, itemPosition: Int) {
        super.itemBind(itemHolder, itemPosition)
        if (itemHolder !== mBoundHolder) {
            mBoundHolder = itemHolder
            bindView(itemHolder)
        }
        initView()
    }

    override fun onItemViewAttachedToWindow(itemHolder: DslViewHolder, itemPosition: Int) {
        onAttach(itemHolder, itemPosition)
    }

    override fun onItemViewDetachedToWindow(itemHolder: DslViewHolder, itemPosition: Int) {
        onDetach(itemHolder, itemPosition)
    }
}
