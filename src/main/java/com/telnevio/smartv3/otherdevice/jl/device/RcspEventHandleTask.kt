package com.telnevio.smartv3.otherdevice.jl.device

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.base.VoiceMode
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback

/**
 * Keeps JLDeviceManager.mVoiceMode in step with the earbud: asks for its mode once it connects and
 * takes every mode it reports.
 */
class RcspEventHandleTask(private val mRCSPController: RCSPController) : BTRcspEventCallback() {

    override fun onConnection(device: BluetoothDevice, status: Int) {
        if (status == 1) mRCSPController.getCurrentVoiceMode(device, null)
    }

    override fun onVoiceModeChange(device: BluetoothDevice, voiceMode: VoiceMode) {
        JLDeviceManager.mVoiceMode = voiceMode
    }
}
