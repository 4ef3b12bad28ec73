/*
 * Holds an integer value and passes it to onIncomingCallRingUpdate when invoked.
 */
package com.valrevia.smable3.component

internal class IncomingCallRingUpdateAction(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onIncomingCallRingUpdate(value)
    }
}
