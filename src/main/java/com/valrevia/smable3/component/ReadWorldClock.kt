/*
 * Holds a list of BleWorldClock entries and delivers the whole list to onReadWorldClock when
 * invoked with a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleWorldClock

internal class ReadWorldClock(
    private val clocks: List<BleWorldClock>
): (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadWorldClock(clocks)
    }
}
