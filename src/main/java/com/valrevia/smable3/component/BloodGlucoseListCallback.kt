/*
 * Holds a list of blood glucose readings and, when invoked, passes it to the handler's
 * onReadBloodGlucose.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleBloodGlucose

internal class BloodGlucoseListCallback(private val bloodGlucoses: List<BleBloodGlucose>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadBloodGlucose(bloodGlucoses)
    }
}
