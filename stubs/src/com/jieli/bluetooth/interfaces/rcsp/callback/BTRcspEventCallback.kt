// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// the events the controller reports, on the main thread; each one is empty until overridden.
package com.jieli.bluetooth.interfaces.rcsp.callback

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.BleScanMessage
import com.jieli.bluetooth.bean.base.VoiceMode

abstract class BTRcspEventCallback {
    open fun onAdapterStatus(bEnabled: Boolean, bHasBle: Boolean) {}

    /** A scan started ([bStart]) or stopped. */
    open fun onDiscoveryStatus(bBle: Boolean, bStart: Boolean) {}

    /** An advertisement was heard. */
    open fun onDiscovery(device: BluetoothDevice, bleScanMessage: BleScanMessage?) {}

    /** [status]: 0 disconnected, 1 connected, 2 failed, 3 connecting. */
    open fun onConnection(device: BluetoothDevice, status: Int) {}

    /** The earbud reported its current voice mode. */
    open fun onVoiceModeChange(device: BluetoothDevice, voiceMode: VoiceMode) {}
}
