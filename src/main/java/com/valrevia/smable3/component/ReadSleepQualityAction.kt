package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleSleepQuality

internal class ReadSleepQualityAction(private val sleepQuality: BleSleepQuality) :
    (BleHandleCallback) -> Unit {
    /**
     * The parameter named msg is the callback that receives the sleep quality.
     */
    override fun invoke(msg: BleHandleCallback) {
        msg.onReadSleepQuality(sleepQuality)
    }
}
