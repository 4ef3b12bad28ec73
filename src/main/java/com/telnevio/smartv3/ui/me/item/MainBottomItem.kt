package com.telnevio.smartv3.ui.me.item

import android.view.View
import com.bestmafen.androidbase.dsl.BaseDslItem
import org.simple.eventbus.Subscriber

/**
 * The me tab's device row; mOnClick (set before the row is bound) runs on a tap. With initEvent
 * it shows again when the watch is bound or unbound.
 */
abstract class MainBottomItem : BaseDslItem() {
    var mOnClick: (View) -> Unit = {}

    @Subscriber(tag = "bind_stage_change")
    fun onBindStageChange(data: Any) {
        initView()
    }
}
