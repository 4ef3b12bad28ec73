/*
 * Holds a calories goal and delivers it to onCaloriesGoalUpdate whenever invoked on a callback.
 */
package com.valrevia.smable3.component

internal class CaloriesGoalUpdate(
    private val caloriesGoal: Int,
) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onCaloriesGoalUpdate(caloriesGoal)
}
