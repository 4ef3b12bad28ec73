/*
 * Holds a list of blood pressure readings and, when invoked, passes the whole list to the
 * handler's onReadBloodPressure.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleBloodPressure

internal class BloodPressureListCallback(private val bloodPressures: List<BleBloodPressure>) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadBloodPressure(bloodPressures)
    }
}
