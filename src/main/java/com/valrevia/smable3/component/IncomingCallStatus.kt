/*
 * Stores an integer status and passes it unchanged to onIncomingCallStatus on the given callback.
 */
package com.valrevia.smable3.component

internal class IncomingCallStatus(
    private val status: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onIncomingCallStatus(status)
    }
}
