/*
 * Holds a distance goal and delivers it to onReadDistanceGoal whenever invoked on a callback.
 */
package com.valrevia.smable3.component

internal class ReadDistanceGoal(
    private val distanceGoal: Int,
) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadDistanceGoal(distanceGoal)
}
