/*
 * Captures a BleGestureWake setting and, when invoked with a callback, passes it to
 * onGestureWakeUpdate unchanged.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGestureWake

internal class GestureWakeUpdate(private val gestureWake: BleGestureWake) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onGestureWakeUpdate(gestureWake)
}
