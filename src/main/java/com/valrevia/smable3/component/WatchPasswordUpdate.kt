/*
 * Wraps a BleSettingWatchPassword as a function object; invoking it with a BleHandleCallback calls
 * onWatchPasswordUpdate with those same password settings.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSettingWatchPassword

internal class WatchPasswordUpdate(
    private val bleSettingWatchPassword: BleSettingWatchPassword,
) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onWatchPasswordUpdate(bleSettingWatchPassword)
}
