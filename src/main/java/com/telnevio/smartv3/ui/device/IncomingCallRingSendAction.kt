/*
 * Writes the picked ring value to the device as an 8-bit update under INCOMING_CALL_RING, then
 * refreshes the fragment's ring item view.
 */
package com.telnevio.smartv3.ui.device

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector

class IncomingCallRingSendAction(private val picked: Int, private val fragment: DeviceFragment) : (BleConnector) -> Unit {
    override fun invoke(connector: BleConnector) {
        connector.sendInt8(BleKey.INCOMING_CALL_RING, BleKeyFlag.UPDATE, picked)
        fragment.incomingCallRingItem.initView()
    }
}
