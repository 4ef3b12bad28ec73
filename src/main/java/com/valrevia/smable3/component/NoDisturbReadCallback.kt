/*
 * Holds read no-disturb settings and, when invoked, passes them to the handler's onReadNoDisturb.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleNoDisturbSettings

internal class NoDisturbReadCallback(private val noDisturb: BleNoDisturbSettings) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadNoDisturb(noDisturb)
    }
}
