package com.telnevio.smartv3.util

import com.blankj.utilcode.util.SPUtils

/**
 * The app's preference files: the user's settings, developer switches, the watch's downloaded
 * data, values handed between screens, and the default file.
 */
object MyPreference {
    val user: SPUtils get() = SPUtils.getInstance("user")
    val developer: SPUtils get() = SPUtils.getInstance("developer")
    val device: SPUtils get() = SPUtils.getInstance("device")
    val objectEditor: SPUtils get() = SPUtils.getInstance("object")

    fun getDefault(): SPUtils = SPUtils.getInstance()

    var isDebug: Boolean
        get() = developer.getBoolean("IS_DEBUG")
        set(value) = developer.put("IS_DEBUG", value)
}
