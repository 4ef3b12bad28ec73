/*
 * Holds one scan result: the BluetoothDevice, an integer type, and an optional BleScanMessage that
 * connectDeviceByMessage can use to choose the address. The shorter constructors default the type
 * to 0 and the message to null.
 */
package com.telnevio.smartv3.otherdevice.jl.device

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.BleScanMessage

class JLDeviceScanInfo {
    var device: BluetoothDevice
    var deviceType: Int = 0
    var bleScanMessage: BleScanMessage?


    constructor(device: BluetoothDevice) {
        this.device = device
        deviceType = 0
        bleScanMessage = null
    }

    constructor(device: BluetoothDevice, deviceType: Int) {
        this.device = device
        this.deviceType = deviceType
        bleScanMessage = null
    }

    constructor(
        device: BluetoothDevice,
        deviceType: Int,
        bleScanMessage: BleScanMessage?
    ) {
        this.device = device
        this.deviceType = deviceType
        this.bleScanMessage = bleScanMessage
    }

    override fun toString(): String {
        return "JLDeviceScanInfo{" +
                "mDeviceType=" + deviceType +
                ", mBleScanMessage=" + bleScanMessage +
                ", mDevice=" + device +
                '}'
    }

    /**
     * Equality looks only at device, so two results for the same device with a different type or
     * message compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is JLDeviceScanInfo && device == other.device
    }
}
