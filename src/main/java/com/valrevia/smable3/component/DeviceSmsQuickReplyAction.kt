/*
 * Holds one quick-reply entity and, when invoked on a callback, passes it to
 * onDeviceSMSQuickReply.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSMSQuickReply

internal class DeviceSmsQuickReplyAction(private val bleSMSQuickReply: BleSMSQuickReply) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onDeviceSMSQuickReply(bleSMSQuickReply)
    }
}
