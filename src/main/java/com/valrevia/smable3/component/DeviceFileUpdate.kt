/*
 * Holds one BleDeviceFile and delivers it to onDeviceFileUpdate on whichever callback the function
 * is applied to.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDeviceFile

internal class DeviceFileUpdate(
    private val deviceFile: BleDeviceFile
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onDeviceFileUpdate(deviceFile)
    }
}
