/*
 * Holds a list of BleAlarm entries and delivers the whole list in one onReadAlarm call per
 * invocation.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAlarm

internal class ReadAlarm(
    private val alarms: List<BleAlarm>
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadAlarm(alarms)
    }
}
