/*
 * Holds a list of match records and, when invoked, passes the whole list to the handler's
 * onReadMatchRecord.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleMatchRecord

internal class MatchRecordListCallback(private val matchRecords: List<BleMatchRecord>) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadMatchRecord(matchRecords)
    }
}
