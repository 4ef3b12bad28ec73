/*
 * Holds an integer value and passes it to onReadIncomingCallRing when invoked.
 */
package com.valrevia.smable3.component

internal class IncomingCallRingReadAction(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadIncomingCallRing(value)
    }
}
