/*
 * Holds a list of BleWorkout entries and, when invoked, passes it to onReadWorkout.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleWorkout

internal class WorkoutListCallback(private val workouts: List<BleWorkout>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadWorkout(workouts)
    }
}
