/*
 * Captures a temperature unit number and forwards it to onReadTemperatureUnit when invoked with a
 * callback.
 */
package com.valrevia.smable3.component

internal class ReadTemperatureUnit(private val unit: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadTemperatureUnit(unit)
}
