/*
 * A single shared object that always calls onSessionStateChange with true.
 */
package com.valrevia.smable3.component

internal object SessionStateOnCallback : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onSessionStateChange(true)
    }
}
