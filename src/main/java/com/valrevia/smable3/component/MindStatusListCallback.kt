/*
 * Holds a list of mind status entries and, when invoked, passes it to the handler's
 * onReadMindStatus.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleMindStatus

internal class MindStatusListCallback(private val mindStatus: List<BleMindStatus>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadMindStatus(mindStatus)
    }
}
