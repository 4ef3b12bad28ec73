package com.telnevio.smartv3.otherdevice.jl.device

import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice
import com.jieli.bluetooth.bean.response.ADVInfoResponse

/**
 * The bound earbud as JLDeviceManager keeps it (JSON): the controller's history record, with the
 * ADV version taken from the earbud's ADV info when that is known.
 */
class HistoryDevice(val device: HistoryBluetoothDevice, advInfo: ADVInfoResponse?) {

    init {
        advInfo?.let { setADVInfo(it) }
    }

    fun setADVInfo(advInfo: ADVInfoResponse) {
        device.advVersion = advInfo.advVersion
    }

    override fun toString() = "HistoryDevice{$device}"
}
