/*
 * Holds one realtime log entity and, when invoked on a callback, passes it to
 * onReceiveRealtimeLog.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleRealtimeLog

internal class ReceiveRealtimeLogAction(private val realtimeLog: BleRealtimeLog) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveRealtimeLog(realtimeLog)
    }
}
