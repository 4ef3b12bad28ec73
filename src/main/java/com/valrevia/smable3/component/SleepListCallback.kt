/*
 * Holds a list of sleep entries and, when invoked, passes it to onReadSleep.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSleep

internal class SleepListCallback(private val sleeps: List<BleSleep>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSleep(sleeps)
    }
}
