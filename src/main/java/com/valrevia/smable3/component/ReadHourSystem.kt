/*
 * Captures an hour system number and forwards it to onReadHourSystem when invoked with a callback.
 */
package com.valrevia.smable3.component

internal class ReadHourSystem(private val hourSystem: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadHourSystem(hourSystem)
}
