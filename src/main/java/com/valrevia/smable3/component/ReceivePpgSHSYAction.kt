/*
 * Holds a list of BlePpgSHSY records and passes it to onReceivePggSHSY when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BlePpgSHSY

internal class ReceivePpgSHSYAction(private val raws: List<BlePpgSHSY>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceivePggSHSY(raws)
    }
}
