/*
 * Wraps a list of BleAvgHeartRate entries; invoking it with a callback hands that same list to
 * onReadAvgHeartRate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAvgHeartRate

internal class ReadAvgHeartRate(
    private val heartRates: List<BleAvgHeartRate>
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadAvgHeartRate(heartRates)
    }
}
