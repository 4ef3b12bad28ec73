// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// what the controller has read from the connected earbud.
package com.jieli.bluetooth.bean.device

import com.jieli.bluetooth.bean.base.VoiceMode

class DeviceInfo {
    private var mVoiceModes: List<VoiceMode>? = null

    /** The earbud's voice modes, once they have been read (getAllVoiceModes), else null. */
    fun getVoiceModeList(): List<VoiceMode>? = mVoiceModes

    fun setVoiceModeList(modes: List<VoiceMode>) {
        mVoiceModes = modes
    }
}
