/*
 * Stores an integer state and passes it to onReadClassicBluetoothState on the supplied callback.
 */
package com.valrevia.smable3.component

internal class ReadClassicBluetoothState(
    private val state: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadClassicBluetoothState(state)
    }
}
