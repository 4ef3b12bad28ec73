/*
 * Holds a list of blood oxygen readings and, when invoked, passes it to the handler's
 * onReadBloodOxygen.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleBloodOxygen

internal class BloodOxygenListCallback(private val bloodOxygen: List<BleBloodOxygen>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadBloodOxygen(bloodOxygen)
    }
}
