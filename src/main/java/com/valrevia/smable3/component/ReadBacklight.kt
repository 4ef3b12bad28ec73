/*
 * Captures a backlight value and forwards it to onReadBacklight when invoked with a callback.
 */
package com.valrevia.smable3.component

internal class ReadBacklight(private val backlight: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadBacklight(backlight)
}
