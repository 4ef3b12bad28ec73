/*
 * Wraps a BleRealTimeMeasurement so that invoking it with a BleHandleCallback calls
 * onRealTimeMeasurement with that same measurement object.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleRealTimeMeasurement

internal class RealTimeMeasurementUpdate(private val realTimeMeasurement: BleRealTimeMeasurement) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onRealTimeMeasurement(realTimeMeasurement)
}
