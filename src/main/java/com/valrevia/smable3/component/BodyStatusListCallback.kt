/*
 * Holds a list of body status entries and, when invoked, passes it to the handler's
 * onReadBodyStatus.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleBodyStatus

internal class BodyStatusListCallback(private val bodyStatus: List<BleBodyStatus>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadBodyStatus(bodyStatus)
    }
}
