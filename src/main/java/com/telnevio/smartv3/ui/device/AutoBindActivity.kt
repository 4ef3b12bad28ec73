/*
 * Binds the watch at the address in mArg0. It connects through BleConnector and waits for the
 * identity result, which posts code_pair_change on success or shows a failure toast, and the
 * screen closes either way.
 */
package com.telnevio.smartv3.ui.device

import com.blankj.utilcode.util.ToastUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.util.postEvent
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import com.valrevia.smable3.entity.BleDeviceInfo

/** Binds the watch at the address in "mArg0"; a done binding is posted as "code_pair_change". */
class AutoBindActivity : PlainActivity(R.string.add_device) {
    private val mBleHandleCallback = object : BleHandleCallback {
        override fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo?) {
            if (status) postEvent("code_pair_change") else ToastUtils.showLong(R.string.tips_fail2)
            finish()
        }
    }

    override fun content(): String = getString(R.string.pair_confirm_on_watch)

    override fun init(savedInstanceState: android.os.Bundle?) {
        // Registered before connect so that an early identity result still reaches this screen;
        // onDestroy removes it again.
        BleConnector.addHandleCallback(mBleHandleCallback)
        BleConnector.setAddress(mArg0).connect(true)
    }

    override fun onDestroy() {
        BleConnector.removeHandleCallback(mBleHandleCallback)
        super.onDestroy()
    }
}
