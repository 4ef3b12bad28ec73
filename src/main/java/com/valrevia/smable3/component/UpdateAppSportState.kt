/*
 * Keeps a BleAppSportState value and forwards it to onUpdateAppSportState when this function is
 * applied to a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAppSportState

internal class UpdateAppSportState(
    private val appSportState: BleAppSportState
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onUpdateAppSportState(appSportState)
    }
}
