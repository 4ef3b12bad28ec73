/*
 * Holds one love-tap entity and, when invoked on a callback, passes it to onLoveTapUpdate.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleLoveTap

internal class LoveTapUpdateAction(private val bleLoveTap: BleLoveTap) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onLoveTapUpdate(bleLoveTap)
    }
}
