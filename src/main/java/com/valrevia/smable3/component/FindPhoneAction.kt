/*
 * Holds a start flag and passes it to onFindPhone when invoked.
 */
package com.valrevia.smable3.component

internal class FindPhoneAction(private val start: Boolean) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onFindPhone(start)
    }
}
