/*
 * Holds a list of heart rate readings and, when invoked, passes it to the handler's
 * onReadHeartRate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHeartRate

internal class HeartRateListCallback(private val heartRates: List<BleHeartRate>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadHeartRate(heartRates)
    }
}
