/*
 * A single shared instance with no data that calls onRequestAgpsPrerequisite when invoked.
 */
package com.valrevia.smable3.component

internal object RequestAgpsPrerequisiteAction : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onRequestAgpsPrerequisite()
    }
}
