/*
 * Holds a sleep quality entity and, when invoked on a callback, passes it to onReadSleepQuality.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSleepQuality

internal class ReadSleepQualityAction(private val sleepQuality: BleSleepQuality) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSleepQuality(sleepQuality)
    }
}
