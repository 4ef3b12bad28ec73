/*
 * A singleton function that reads BleCache.mAGpsFileUrl at each invocation and passes it to
 * onDeviceRequestAGpsFile.
 */
package com.valrevia.smable3.component

internal object RequestAGpsFile : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onDeviceRequestAGpsFile(BleCache.mAGpsFileUrl)
    }
}
