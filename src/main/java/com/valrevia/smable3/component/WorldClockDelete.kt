/*
 * Captures an integer id and forwards it to onWorldClockDelete when invoked.
 */
package com.valrevia.smable3.component

internal class WorldClockDelete(private val id: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onWorldClockDelete(id)
    }
}
