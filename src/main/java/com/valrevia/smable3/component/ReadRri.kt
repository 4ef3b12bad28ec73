/*
 * Holds a list of BleRri entries and passes the whole list to onReadRri when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleRri

internal class ReadRri(
    private val rris: List<BleRri>
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadRri(rris)
    }
}
