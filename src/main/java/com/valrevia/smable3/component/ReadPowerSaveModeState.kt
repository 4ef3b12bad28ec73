/*
 * Holds a power-save mode state number and forwards it, as is, to onPowerSaveModeState on the
 * given callback.
 */
package com.valrevia.smable3.component

internal class ReadPowerSaveModeState(
    private val powerSaveModeState: Int,
) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onPowerSaveModeState(powerSaveModeState)
}
