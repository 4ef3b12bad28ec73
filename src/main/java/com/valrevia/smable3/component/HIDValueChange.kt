/*
 * Captures one integer value and forwards it to onHIDValueChange when invoked.
 */
package com.valrevia.smable3.component

internal class HIDValueChange(
    private val value: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onHIDValueChange(value)
    }
}
