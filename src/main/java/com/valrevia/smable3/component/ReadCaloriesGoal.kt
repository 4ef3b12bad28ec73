/*
 * Holds a calories goal and delivers it to onReadCaloriesGoal whenever invoked on a callback.
 */
package com.valrevia.smable3.component

internal class ReadCaloriesGoal(
    private val caloriesGoal: Int,
) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadCaloriesGoal(caloriesGoal)
}
