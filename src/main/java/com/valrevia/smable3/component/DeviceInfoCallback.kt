/*
 * Holds one device info value and, when invoked, passes it to the handler's onReadDeviceInfo.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDeviceInfo

internal class DeviceInfoCallback(private val deviceInfo: BleDeviceInfo) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadDeviceInfo(deviceInfo)
    }
}
