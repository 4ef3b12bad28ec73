// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// the controller's options.
package com.jieli.bluetooth.bean

class BluetoothOption private constructor() {
    var priority = 0
        private set
    var useDeviceAuth = false
        private set

    fun setPriority(priority: Int): BluetoothOption = apply { this.priority = priority }

    fun setUseDeviceAuth(use: Boolean): BluetoothOption = apply { useDeviceAuth = use }

    companion object {
        @JvmStatic
        fun createDefaultOption() = BluetoothOption()
    }
}
