/*
 * Asks for either the location permission group or the two Bluetooth pairing permissions through
 * PermissionUtils, and turns its granted or denied result into one Boolean callback.
 * isBluetoothPermission checks the Bluetooth pair without asking the user.
 */
package com.telnevio.smartv3.util.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils

/** The runtime permissions that pairing needs; each callback hears whether they were granted. */
object PermissionHelper {
    /**
     * BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12 on.
     */
    private val BLUETOOTH = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

    fun applyLocationPermission(context: Context, callback: (Boolean) -> Unit) {
        request(callback, *PermissionConstants.getPermissions(PermissionConstants.LOCATION))
    }

    /**
     * true only when both are already granted.
     */
    fun isBluetoothPermission(context: Context) =
        BLUETOOTH.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    fun applyBluetoothPermission(context: Context, callback: (Boolean) -> Unit) {
        request(callback, *BLUETOOTH)
    }

    private fun request(callback: (Boolean) -> Unit, vararg permissions: String) {
        PermissionUtils.permission(*permissions).callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() = callback(true)

            override fun onDenied() = callback(false)
        }).request()
    }
}
