/*
 * Callback for the Baidu authorization check that opens VoiceActivity on true and VoiceSetActivity
 * on false.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent

class VoiceItemSwitchAction(private val fragment: DeviceFragment) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            fragment.startActivity(Intent(fragment.activity, VoiceActivity::class.java))
        } else {
            fragment.startActivity(Intent(fragment.activity, VoiceSetActivity::class.java))
        }
    }
}
