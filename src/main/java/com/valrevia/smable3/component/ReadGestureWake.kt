/*
 * Captures a BleGestureWake setting and, when invoked with a callback, passes it to
 * onReadGestureWake unchanged.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGestureWake

internal class ReadGestureWake(private val gestureWake: BleGestureWake) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadGestureWake(gestureWake)
}
