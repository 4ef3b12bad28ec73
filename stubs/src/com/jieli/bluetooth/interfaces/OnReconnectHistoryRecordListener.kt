// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// the outcome of connecting a device again from its history record.
package com.jieli.bluetooth.interfaces

import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice

interface OnReconnectHistoryRecordListener {
    fun onSuccess(history: HistoryBluetoothDevice)

    fun onFailed(history: HistoryBluetoothDevice, error: BaseError)
}
