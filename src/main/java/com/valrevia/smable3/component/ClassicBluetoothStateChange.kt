/*
 * Stores an integer state and forwards it unchanged to onClassicBluetoothStateChange when invoked
 * with a callback.
 */
package com.valrevia.smable3.component

internal class ClassicBluetoothStateChange(
    private val state: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onClassicBluetoothStateChange(state)
    }
}
