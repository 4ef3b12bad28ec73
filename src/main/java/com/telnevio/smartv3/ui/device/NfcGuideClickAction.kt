/*
 * Opens the NFC guide screen from the device fragment when the item is clicked.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent
import android.view.View

class NfcGuideClickAction(private val fragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.startActivity(Intent(fragment.activity, GuideNfcActivity::class.java))
    }
}
