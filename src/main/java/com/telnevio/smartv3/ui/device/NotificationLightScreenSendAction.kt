/*
 * Sends the picked light-screen option as an 8-bit value with the update flag under
 * NOTIFICATION_LIGHT_SCREEN_SET, then reinitialises the fragment's item view.
 */
package com.telnevio.smartv3.ui.device

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector

class NotificationLightScreenSendAction(private val picked: Int, private val fragment: DeviceFragment) : (BleConnector) -> Unit {
    override fun invoke(connector: BleConnector) {
        connector.sendInt8(BleKey.NOTIFICATION_LIGHT_SCREEN_SET, BleKeyFlag.UPDATE, picked)
        fragment.notificationLightScreenItem.initView()
    }
}
