/*
 * Lists the names of the watch face categories stored as a JSON array under a WATCHFACE_CATEGORY
 * key, one per line. With no stored entry, Gson returns null and the screen shows no text.
 */
package com.telnevio.smartv3.ui.device.dial.category

import com.google.gson.Gson
import com.telnevio.smartv3.R
import com.telnevio.smartv3.model.WatchFaceCategory
import com.telnevio.smartv3.ui.device.PlainActivity
import com.telnevio.smartv3.util.MyPreference

/** The watch faces by the categories the dial row found stored. */
class DialCategoryActivity : PlainActivity(R.string.item_dial) {
    override fun content() = Gson().fromJson(
        MyPreference.device.getString("WATCHFACE_CATEGORY_${Array<WatchFaceCategory>::class.java.name}"), Array<WatchFaceCategory>::class.java
    )?.joinToString("\n") { it.name } ?: ""
}
