/*
 * Holds the coaching ids entity and, when invoked on a callback, passes it to onReadCoachingIds.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleCoachingIds

internal class ReadCoachingIdsAction(private val coachingIds: BleCoachingIds) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadCoachingIds(coachingIds)
    }
}
