/*
 * Holds a list of raw G-sensor records and passes it to onReceiveGSensorRaw when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGSensorRaw

internal class ReceiveGSensorRawAction(private val raws: List<BleGSensorRaw>) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveGSensorRaw(raws)
    }
}
