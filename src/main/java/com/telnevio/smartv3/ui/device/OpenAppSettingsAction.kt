/*
 * Opens the app's system details settings page and returns true to its caller.
 */
package com.telnevio.smartv3.ui.device

import com.blankj.utilcode.util.PermissionUtils

object OpenAppSettingsAction : () -> Boolean {
    override fun invoke(): Boolean {
        PermissionUtils.launchAppDetailsSettings()
        return true
    }
}
