/*
 * Keeps a list of BleLoveTapUser entries and passes that same list, possibly empty, to
 * onReadLoveTapUser when invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleLoveTapUser

internal class ReadLoveTapUser(private val bleLoveTapUserList: List<BleLoveTapUser>) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadLoveTapUser(bleLoveTapUserList)
}
