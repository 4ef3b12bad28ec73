/*
 * Holds a list of activities and, when invoked, passes it to the handler's onReadActivity.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleActivity

internal class ActivityListCallback(private val activities: List<BleActivity>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadActivity(activities)
    }
}
