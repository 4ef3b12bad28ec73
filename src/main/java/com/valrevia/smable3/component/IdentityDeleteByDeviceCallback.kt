/*
 * Forwards the status given at construction to the handler's onIdentityDeleteByDevice when
 * invoked.
 */
package com.valrevia.smable3.component

internal class IdentityDeleteByDeviceCallback(private val status: Boolean) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onIdentityDeleteByDevice(status)
    }
}
