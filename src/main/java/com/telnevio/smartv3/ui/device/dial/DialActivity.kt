/*
 * Lists the names of the watch faces stored as a JSON array under a WATCHFACE_LIST key, one per
 * line. With no stored entry, Gson returns null and the text is empty.
 */
package com.telnevio.smartv3.ui.device.dial

import com.google.gson.Gson
import com.telnevio.smartv3.R
import com.telnevio.smartv3.model.WatchFaceInfo
import com.telnevio.smartv3.ui.device.PlainActivity
import com.telnevio.smartv3.util.MyPreference

/** The watch faces of the list the dial row stored. */
class DialActivity : PlainActivity(R.string.item_dial) {
    override fun content() = Gson().fromJson(
        MyPreference.device.getString("WATCHFACE_LIST_${Array<WatchFaceInfo>::class.java.name}"), Array<WatchFaceInfo>::class.java
    )?.joinToString("\n") { it.name } ?: ""
}
