/*
 * A function object over BleHandleCallback that holds one alarm and passes it to onAlarmAdd when
 * invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAlarm

internal class AlarmAddAction(private val alarm: BleAlarm) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onAlarmAdd(alarm)
    }
}
