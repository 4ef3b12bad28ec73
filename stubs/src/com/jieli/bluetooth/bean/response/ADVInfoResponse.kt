// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// the settings (ADV) info a connected earbud reports.
package com.jieli.bluetooth.bean.response

/** [advVersion] 3 is a neck headset (one piece for both ears). */
data class ADVInfoResponse(val advVersion: Int)
