/*
 * Wraps the shared RCSPController's BLE scan and forwards its events to one JLDeviceScanCallback.
 * startScan registers the event listener before starting the scan, and stopScan removes it before
 * stopping, so the callback hears events only between those calls. Each discovered device passes
 * checks on scan type, Bluetooth device type and advertised device type, then reaches the callback
 * wrapped in JLDeviceScanInfo.
 */
package com.telnevio.smartv3.otherdevice.jl.device

import android.bluetooth.BluetoothDevice
import com.bestmafen.baseble.util.BleLog
import com.jieli.bluetooth.bean.BleScanMessage
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback

class JLDeviceScanner {

    private val SCAN_TIME = 20000
    private val mRCSPController: RCSPController = RCSPController.getInstance()

    fun startScan() {
        mRCSPController.addBTRcspEventCallback(mBtEventCallback)
        mRCSPController.startBleScan(SCAN_TIME)
    }

    fun stopScan() {
        mRCSPController.removeBTRcspEventCallback(mBtEventCallback)
        mRCSPController.stopScan()
    }

    /**
     * May be null; events then pass through without notifying anyone.
     */
    private var mDeviceScanCallback: JLDeviceScanCallback? = null
    /**
     * Returns this so the call can be chained with startScan().
     */
    fun setDeviceScanCallback(callback: JLDeviceScanCallback): JLDeviceScanner {
        mDeviceScanCallback = callback
        return this
    }

    private val mBtEventCallback = object : BTRcspEventCallback() {
        override fun onAdapterStatus(bEnabled: Boolean, bHasBle: Boolean) {
            if (!bEnabled) {
                mDeviceScanCallback?.onBluetoothDisabled()
            }
        }

        override fun onDiscoveryStatus(bBle: Boolean, bStart: Boolean) {
            super.onDiscoveryStatus(bBle, bStart)

            // Passes the start flag through unchanged, for both starting and finishing discovery.
            mDeviceScanCallback?.onScan(bStart)
        }

        override fun onDiscovery(device: BluetoothDevice, bleScanMessage: BleScanMessage?) {
            super.onDiscovery(device, bleScanMessage)
            // Results are handled only while the controller's scan type is 0; otherwise they are
            // ignored.
            if (mRCSPController.btOperation.scanType == 0) {
                // Skip classic-only and unknown device types
                if (device.type != BluetoothDevice.DEVICE_TYPE_CLASSIC &&
                    device.type != BluetoothDevice.DEVICE_TYPE_UNKNOWN
                ) {
                    // A scan message whose device type is 5 drops the device here and logs it.
                    if (bleScanMessage != null && bleScanMessage.deviceType == 5) {
                        BleLog.d("onDiscovery -> filter watch device...")
                        return
                    }

                    // Without a scan message the device type defaults to 0.
                    val scanInfo = JLDeviceScanInfo(
                        device,
                        bleScanMessage?.deviceType ?: 0,
                        bleScanMessage
                    )

                    BleLog.d("onDeviceFound -> $scanInfo")
                    mDeviceScanCallback?.onDeviceFound(scanInfo)
                }
            }
        }
    }
}
