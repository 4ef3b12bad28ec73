/*
 * Wraps a BleBloodPressure reading as a function object that, given a BleHandleCallback, calls
 * onUpdateBloodPressure with it.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleBloodPressure

internal class BloodPressureUpdate(private val bloodPressure: BleBloodPressure) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onUpdateBloodPressure(bloodPressure)
}
