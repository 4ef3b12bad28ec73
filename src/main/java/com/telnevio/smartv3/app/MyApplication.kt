package com.telnevio.smartv3.app

import com.bestmafen.androidbase.BaseApp
import com.blankj.utilcode.util.Utils
import com.telnevio.smartv3.biz.DeviceInfoChecker
import com.telnevio.smartv3.db.MyDb
import com.telnevio.smartv3.otherdevice.jl.device.JLDeviceManager
import com.telnevio.smartv3.util.postEvent
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback

/**
 * Starts the app's services: utilcodex, the database, the watch link and the product list; links
 * the bound watch and earbuds, and asks the user to confirm when the watch unbinds itself.
 */
class MyApplication : BaseApp() {
    private val mBleHandleCallback = object : BleHandleCallback {
        override fun onIdentityDeleteByDevice(status: Boolean) {
            postEvent("show_device_unbind_popup")
        }
    }

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        MyDb.init(this)
        BleConnector.init(this)
        BleConnector.addHandleCallback(mBleHandleCallback)
        DeviceInfoChecker.getDeviceInfo(BleCache.mBleMacAddress)
        if (BleConnector.isBound()) BleConnector.connect(true)
        JLDeviceManager.init(this)
        JLDeviceManager.tryReConnect()
    }
}
