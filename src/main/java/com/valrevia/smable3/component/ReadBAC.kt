/*
 * Holds a list of BleBAC entries and forwards that list to onReadBAC when invoked with a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleBAC

internal class ReadBAC(
    private val bacs: List<BleBAC>
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadBAC(bacs)
    }
}
