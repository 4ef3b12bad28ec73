package com.telnevio.smartv3.util

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import org.simple.eventbus.EventBus

/**
 * Posts data to the registered subscribers of the tag whose parameter takes it. A plain signal
 * carries Unit, so it reaches only subscribers that take Any.
 */
fun postEvent(tag: String, data: Any = Unit) {
    EventBus.getDefault().post(data, tag)
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun toast(resId: Int) {
    ToastUtils.showShort(resId)
}
