/*
 * Holds a sleep goal and delivers it to onReadSleepGoal whenever invoked.
 */
package com.valrevia.smable3.component

internal class ReadSleepGoal(
    private val sleepGoal: Int,
) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadSleepGoal(sleepGoal)
}
