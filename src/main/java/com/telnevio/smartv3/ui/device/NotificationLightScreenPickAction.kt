/*
 * Forwards the picked light-screen option to doBle, wrapped in a send action, and returns whatever
 * doBle returns.
 */
package com.telnevio.smartv3.ui.device

import com.telnevio.smartv3.ble.doBle

class NotificationLightScreenPickAction(private val fragment: DeviceFragment) : (Int) -> Boolean {
    override fun invoke(result: Int): Boolean {
        return doBle(
            NotificationLightScreenSendAction(
                result,
                fragment
            )
        )
    }
}
