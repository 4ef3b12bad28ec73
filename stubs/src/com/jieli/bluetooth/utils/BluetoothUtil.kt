// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// the phone's device object for an address.
package com.jieli.bluetooth.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

object BluetoothUtil {
    /** Null for an address that is not a Bluetooth address or without Bluetooth. */
    @JvmStatic
    fun getRemoteDevice(address: String?): BluetoothDevice? =
        if (BluetoothAdapter.checkBluetoothAddress(address)) BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(address) else null
}
