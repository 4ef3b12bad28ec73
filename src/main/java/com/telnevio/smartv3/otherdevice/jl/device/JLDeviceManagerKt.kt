/*
 * Runs the given action with BleConnector and returns true only when the JL device is connected.
 * Otherwise it shows a connecting or not-connected toast and returns false.
 */
@file:JvmName("JLDeviceManagerKt")

package com.telnevio.smartv3.otherdevice.jl.device

import com.blankj.utilcode.util.ToastUtils
import com.telnevio.smartv3.R
import com.valrevia.smable3.component.BleConnector

fun doJlDevice(action: (connector: BleConnector) -> Unit): Boolean {
    return if (JLDeviceManager.isConnected()) {
        action(BleConnector)
        true
    } else {
        if (JLDeviceManager.isConnecting()) ToastUtils.showShort(R.string.device_connecting) else ToastUtils.showShort(R.string.not_connected)
        false
    }
}
