/*
 * Wraps a BleWatchFaceId so that invoking it with a BleHandleCallback calls onReadWatchFaceId with
 * that id.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleWatchFaceId

internal class ReadWatchFaceId(
    private val bleWatchFaceId: BleWatchFaceId,
) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadWatchFaceId(bleWatchFaceId)
}
