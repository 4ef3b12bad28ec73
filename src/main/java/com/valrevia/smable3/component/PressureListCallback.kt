/*
 * Holds a list of pressure readings and, when invoked, passes it to the handler's onReadPressure.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BlePressure

internal class PressureListCallback(private val pressures: List<BlePressure>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadPressure(pressures)
    }
}
