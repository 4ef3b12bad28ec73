/*
 * Holds a list of GSV location entities and passes it to onReceiveLocationGsv when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleLocationGsv

internal class ReceiveLocationGsvAction(private val gsv: List<BleLocationGsv>) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveLocationGsv(gsv)
    }
}
