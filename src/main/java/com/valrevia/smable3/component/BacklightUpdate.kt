/*
 * Captures a backlight value and forwards it to onBacklightUpdate when invoked with a callback.
 */
package com.valrevia.smable3.component

internal class BacklightUpdate(private val backlight: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onBacklightUpdate(backlight)
}
