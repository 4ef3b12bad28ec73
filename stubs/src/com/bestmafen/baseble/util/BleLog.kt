// STAND-IN for the BLE base library's logger (com.bestmafen.baseble), which no registry serves:
// the two calls the project makes, written to Android's log.
package com.bestmafen.baseble.util

import android.util.Log

object BleLog {
    private const val TAG = "BleLog"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
