/*
 * Holds one GGA location entity and, when invoked on a callback, passes it to
 * onReceiveLocationGga.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleLocationGga

internal class ReceiveLocationGgaAction(private val locationGga: BleLocationGga) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveLocationGga(locationGga)
    }
}
