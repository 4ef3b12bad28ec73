/*
 * Captures a BleTemperature reading and, when invoked with a callback, passes it to
 * onUpdateTemperature unchanged.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleTemperature

internal class TemperatureUpdate(private val temperature: BleTemperature) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onUpdateTemperature(temperature)
}
