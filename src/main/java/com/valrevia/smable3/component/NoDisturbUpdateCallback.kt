/*
 * Holds updated no-disturb settings and, when invoked, passes them to the handler's
 * onNoDisturbUpdate instead.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleNoDisturbSettings

internal class NoDisturbUpdateCallback(private val noDisturb: BleNoDisturbSettings) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onNoDisturbUpdate(noDisturb)
    }
}
