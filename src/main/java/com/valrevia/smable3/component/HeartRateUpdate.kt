/*
 * Captures a BleHeartRate reading and, when invoked with a callback, passes it to
 * onUpdateHeartRate unchanged.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHeartRate

internal class HeartRateUpdate(private val heartRate: BleHeartRate) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onUpdateHeartRate(heartRate)
}
