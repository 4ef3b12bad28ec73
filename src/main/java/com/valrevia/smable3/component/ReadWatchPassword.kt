/*
 * Wraps a BleSettingWatchPassword so that invoking it with a BleHandleCallback calls
 * onReadWatchPassword with those password settings.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSettingWatchPassword

internal class ReadWatchPassword(
    private val bleSettingWatchPassword: BleSettingWatchPassword,
) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadWatchPassword(bleSettingWatchPassword)
}
