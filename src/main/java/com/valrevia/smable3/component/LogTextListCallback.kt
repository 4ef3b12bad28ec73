/*
 * Holds a list of log text entries and, when invoked, passes it to the handler's onReadBleLogText.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleLogText

internal class LogTextListCallback(private val logs: List<BleLogText>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadBleLogText(logs)
    }
}
