/*
 * Captures an integer workout state and forwards it to onRequestLocation on the given callback.
 */
package com.valrevia.smable3.component

internal class RequestLocation(
    private val workoutState: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onRequestLocation(workoutState)
    }
}
