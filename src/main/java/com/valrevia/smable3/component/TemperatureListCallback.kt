/*
 * Holds a list of temperature readings and, when invoked, passes it to the handler's
 * onReadTemperature.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleTemperature

internal class TemperatureListCallback(private val temperatures: List<BleTemperature>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadTemperature(temperatures)
    }
}
