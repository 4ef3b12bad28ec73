/*
 * Holds one sedentariness settings value and, when invoked, passes it to the handler's
 * onReadSedentariness method.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSedentarinessSettings

internal class SedentarinessSettingsCallback(private val sedentariness: BleSedentarinessSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSedentariness(sedentariness)
    }
}
