/*
 * Holds one BleDeviceFile and hands it to onReadDeviceFile, not onDeviceFileUpdate, when applied
 * to a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDeviceFile

internal class ReadDeviceFile(
    private val deviceFile: BleDeviceFile
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadDeviceFile(deviceFile)
    }
}
