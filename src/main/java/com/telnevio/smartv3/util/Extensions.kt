package com.telnevio.smartv3.util

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import org.simple.eventbus.EventBus

/** Posts data to every registered subscriber of the tag; a plain signal carries true. */
fun postEvent(tag: String, data: Any = true) {
    EventBus.getDefault().post(data, tag)
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun toast(resId: Int) {
    ToastUtils.showShort(resId)
}
