/*
 * Captures a vibration value and forwards it to onVibrationUpdate when invoked with a callback.
 */
package com.valrevia.smable3.component

internal class VibrationUpdate(private val vibration: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onVibrationUpdate(vibration)
}
