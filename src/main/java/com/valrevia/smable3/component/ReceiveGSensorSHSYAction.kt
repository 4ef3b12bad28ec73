/*
 * Holds a list of BleGSensorSHSY records and passes it unchanged to onReceiveGSensorSHSY when
 * invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGSensorSHSY

internal class ReceiveGSensorSHSYAction(private val raws: List<BleGSensorSHSY>) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveGSensorSHSY(raws)
    }
}
