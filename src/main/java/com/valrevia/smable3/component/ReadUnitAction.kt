/*
 * Holds an integer value and passes it to onReadUnit when invoked.
 */
package com.valrevia.smable3.component

internal class ReadUnitAction(private val value: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadUnit(value)
    }
}
