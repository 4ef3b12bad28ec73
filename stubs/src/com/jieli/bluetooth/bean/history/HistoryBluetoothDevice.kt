// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// the record of a device that has connected, by which it can be connected again.
package com.jieli.bluetooth.bean.history

/** [advVersion]: the version of the device's ADV info (3 is a neck headset), 0 while unknown. */
class HistoryBluetoothDevice(val address: String, val name: String) {
    var advVersion = 0

    override fun toString() = "HistoryBluetoothDevice{$name, $address, advVersion=$advVersion}"
}
