/*
 * Shows a single-choice popup for the notification light-screen setting. The popup is stored on
 * the fragment so it is built once and then reused. Its picks go to
 * NotificationLightScreenPickAction and from there to the device.
 */
package com.telnevio.smartv3.ui.device

import android.view.View
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.SingleChoicePopup
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.component.BleCache

class NotificationLightScreenClickAction(private val fragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        // The popup is created only once.
        if (null == fragment.mNotificationLightScreenPopup) {
            val popup = SingleChoicePopup(fragment.mActivity, R.array.enable)
            popup.setMTitle(R.string.notification_light_screen)
            popup.setMListener(
                NotificationLightScreenPickAction(
                    fragment
                )
            )
            fragment.mNotificationLightScreenPopup = popup
        }
        fragment.mNotificationLightScreenPopup?.let {
            // Resets the checked option from BleCache on every show, so the popup reflects the
            // last value known for the device.
            it.setChecked(BleCache.getInt(BleKey.NOTIFICATION_LIGHT_SCREEN_SET))
            it.showAlignBottom(fragment.rootView)
        }
    }
}
