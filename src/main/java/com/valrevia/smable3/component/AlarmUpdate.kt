/*
 * Holds one BleAlarm and, when applied to a BleHandleCallback, hands it to that callback's
 * onAlarmUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAlarm

internal class AlarmUpdate(
    private val alarm: BleAlarm
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onAlarmUpdate(alarm)
    }
}
