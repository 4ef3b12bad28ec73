// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// remembers how each device is connected (BLE or classic), by address.
package com.jieli.bluetooth.tool

import android.bluetooth.BluetoothDevice

class DeviceAddrManager private constructor() {
    private val mConnectWays = HashMap<String, Int>()

    fun saveDeviceConnectWay(device: BluetoothDevice?, connectWay: Int) {
        device?.let { mConnectWays[it.address] = connectWay }
    }

    companion object {
        private val sInstance = DeviceAddrManager()

        @JvmStatic
        fun getInstance() = sInstance
    }
}
