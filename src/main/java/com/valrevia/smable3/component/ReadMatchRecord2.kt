/*
 * Wraps a list of BleMatchRecord2 entries and forwards that list to the callback's
 * onReadMatchRecord2 in a single call.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleMatchRecord2

internal class ReadMatchRecord2(
    private val matchRecords: List<BleMatchRecord2>
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadMatchRecord2(matchRecords)
    }
}
