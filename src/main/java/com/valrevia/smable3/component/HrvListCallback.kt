/*
 * Holds a list of HRV entries and, when invoked, passes it to the handler's onReadBleHrv.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHrv

internal class HrvListCallback(private val hrv: List<BleHrv>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadBleHrv(hrv)
    }
}
