package com.telnevio.smartv3.util

import android.app.Activity
import me.devilsen.czxing.Scanner

/** Scans a QR code with the camera; the callback hears its text, or null when none was read. */
object QrcodeUtils {
    fun scan(activity: Activity, continuous: Boolean, callback: (String?) -> Unit) {
        Scanner.with(activity).setContinuousScan(continuous).setOnScanResultDelegate { result -> callback(result) }.start()
    }
}
