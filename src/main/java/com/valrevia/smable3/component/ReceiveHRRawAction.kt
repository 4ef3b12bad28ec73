/*
 * Holds a list of raw heart-rate records and passes it to onReceiveHRRaw when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHRRaw

internal class ReceiveHRRawAction(private val hrRaw: List<BleHRRaw>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveHRRaw(hrRaw)
    }
}
