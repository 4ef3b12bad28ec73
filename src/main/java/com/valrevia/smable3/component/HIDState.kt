/*
 * Captures an integer HID state and forwards it to onHIDState when invoked.
 */
package com.valrevia.smable3.component

internal class HIDState(
    private val state: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onHIDState(state)
    }
}
