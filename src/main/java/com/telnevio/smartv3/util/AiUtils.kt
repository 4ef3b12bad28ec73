package com.telnevio.smartv3.util

import android.app.Activity
import com.google.gson.Gson
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.MessagePopup

/** This error body read as clazz, or null when it is no such JSON. */
fun <T> String.getErrorAsObject(clazz: Class<T>): T? = try {
    Gson().fromJson(this, clazz)
} catch (e: Exception) {
    null
}

/** Tells the user that the watch's AI key (ProductManager.aiKey) must be set before the assistant works. */
fun showAiKeyPopup(activity: Activity) {
    MessagePopup(activity).apply {
        mTitle = R.string.ai_key_title
        setMContent(R.string.ai_key_missing)
        setNeg(null)
        setPos(R.string.confirm)
    }.showAlignBottomContentView()
}
