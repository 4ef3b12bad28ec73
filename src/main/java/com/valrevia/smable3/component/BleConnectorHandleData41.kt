package com.valrevia.smable3.component

/**
 * Like the backlight read wrapper, but reports the value as an update.
 */
internal class BleConnectorHandleData41(private val backlight: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onBacklightUpdate(backlight)
}
