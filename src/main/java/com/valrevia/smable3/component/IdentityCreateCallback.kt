/*
 * A single shared object that always calls onIdentityCreate with false.
 */
package com.valrevia.smable3.component

internal object IdentityCreateCallback : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onIdentityCreate(false)
    }
}
