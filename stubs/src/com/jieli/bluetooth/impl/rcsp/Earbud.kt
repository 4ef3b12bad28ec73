// STAND-IN for a JL earbud, the device the JL Bluetooth SDK talks to: what it advertises and the
// state the controller reads and sets. RCSPController.NEARBY holds the earbuds in range: one.
package com.jieli.bluetooth.impl.rcsp

import com.jieli.bluetooth.bean.base.VoiceMode

class Earbud(
    var address: String = "C0:A1:5B:10:00:01",
    var name: String = "JL Buds",
    var rssi: Int = -60,
    /** 5 would be a watch. */
    var deviceType: Int = 2,
    /** 1: connected over classic Bluetooth at [edrAddr]. */
    var connectWay: Int = 0,
    var edrAddr: String = "C0:A1:5B:10:00:02",
    var advVersion: Int = 2
) {
    /** Off, noise cancelling and transparency, with each ear's gain. */
    val voiceModes = mutableListOf(
        VoiceMode(0, 0, 0, 0, 0),
        VoiceMode(1, 900, 900, 300, 300),
        VoiceMode(2, 600, 600, 200, 200)
    )
    var currentMode = 1
    var volume = 8
    val maxVolume = 16
}
