/*
 * Holds double-screen settings and, when invoked on a callback, passes them to
 * onDoubleScreenSettingsUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDoubleScreenSettings

internal class DoubleScreenSettingsUpdateAction(private val doubleScreen: BleDoubleScreenSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onDoubleScreenSettingsUpdate(doubleScreen)
    }
}
