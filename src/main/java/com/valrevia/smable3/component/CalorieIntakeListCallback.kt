/*
 * Holds a list of calorie intake entries and, when invoked, passes the whole list to the handler's
 * onReadCalorieIntake.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleCalorieIntake

internal class CalorieIntakeListCallback(private val calorieIntakes: List<BleCalorieIntake>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadCalorieIntake(calorieIntakes)
    }
}
