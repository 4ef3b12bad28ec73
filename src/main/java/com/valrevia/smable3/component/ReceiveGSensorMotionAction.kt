/*
 * Holds a list of motion records and passes it unchanged to onReceiveGSensorMotion when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleGSensorMotion

internal class ReceiveGSensorMotionAction(private val motions: List<BleGSensorMotion>) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveGSensorMotion(motions)
    }
}
