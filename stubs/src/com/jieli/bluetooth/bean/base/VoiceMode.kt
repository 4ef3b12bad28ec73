// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// an earbud's voice (noise-control) mode and the gain of each ear.
package com.jieli.bluetooth.bean.base

/** [mode] 0 is off, 1 noise cancelling, 2 transparency; each ear's gain runs from 0 to its max. */
data class VoiceMode(
    var mode: Int,
    var leftMax: Int,
    var rightMax: Int,
    var leftCurVal: Int,
    var rightCurVal: Int
)
