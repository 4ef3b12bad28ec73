// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// what an earbud's advertisement told the scan.
package com.jieli.bluetooth.bean

/**
 * [connectWay] 1 means the earbud is connected over classic Bluetooth at [edrAddr]; [deviceType]
 * is the kind of device (5 is a watch); [rssi] the signal strength in dBm.
 */
data class BleScanMessage(val connectWay: Int, val edrAddr: String, val deviceType: Int, val rssi: Int)
