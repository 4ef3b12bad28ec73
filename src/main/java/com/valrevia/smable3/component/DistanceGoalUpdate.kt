/*
 * Holds a distance goal and delivers it to onDistanceGoalUpdate whenever invoked on a callback.
 */
package com.valrevia.smable3.component

internal class DistanceGoalUpdate(
    private val distanceGoal: Int,
) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onDistanceGoalUpdate(distanceGoal)
}
