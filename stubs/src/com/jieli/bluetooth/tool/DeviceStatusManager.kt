// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// what has been read from each device, by address.
package com.jieli.bluetooth.tool

import com.jieli.bluetooth.bean.response.ADVInfoResponse

class DeviceStatusManager private constructor() {
    class DeviceStatus {
        var advInfo: ADVInfoResponse? = null
    }

    private val mStatus = HashMap<String, DeviceStatus>()

    /** Null until something has been read from that device. */
    fun getDeviceStatus(address: String?): DeviceStatus? = mStatus[address]

    fun putAdvInfo(address: String, advInfo: ADVInfoResponse) {
        mStatus.getOrPut(address) { DeviceStatus() }.advInfo = advInfo
    }

    companion object {
        private val sInstance = DeviceStatusManager()

        @JvmStatic
        fun getInstance() = sInstance
    }
}
