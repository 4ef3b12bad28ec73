/*
 * Holds a list of BleWorkout2 entries and, when invoked, passes it to onReadWorkout2.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleWorkout2

internal class Workout2ListCallback(private val workouts: List<BleWorkout2>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadWorkout2(workouts)
    }
}
