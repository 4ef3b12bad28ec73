/*
 * Holds a list of location entries and, when invoked, passes it to the handler's onReadLocation.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleLocation

internal class LocationListCallback(private val locations: List<BleLocation>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadLocation(locations)
    }
}
