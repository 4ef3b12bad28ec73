/*
 * Holds a power-save mode state number and forwards it, as is, to onPowerSaveModeStateChange on
 * the given callback.
 */
package com.valrevia.smable3.component

internal class PowerSaveModeStateChange(
    private val powerSaveModeState: Int,
) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onPowerSaveModeStateChange(powerSaveModeState)
}
