/*
 * Shows a single-choice popup for the incoming-call ring setting. The popup is built on the first
 * click and stored on the fragment so later clicks reuse it, and a pick is handed to
 * IncomingCallRingPickAction.
 */
package com.telnevio.smartv3.ui.device

import android.view.View
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.SingleChoicePopup
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.component.BleCache

class IncomingCallRingClickAction(private val fragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        if (null == fragment.mIncomingCallRingtPopup) {
            val popup = SingleChoicePopup(fragment.mActivity, R.array.enable)
            popup.setMTitle(R.string.incoming_call_ring)
            popup.setMListener(IncomingCallRingPickAction(fragment))
            fragment.mIncomingCallRingtPopup = popup
        }
        fragment.mIncomingCallRingtPopup?.let {
            // Preselects the value cached from the device each time the popup opens.
            it.setChecked(BleCache.getInt(BleKey.INCOMING_CALL_RING))
            it.showAlignBottom(fragment.rootView)
        }
    }
}
