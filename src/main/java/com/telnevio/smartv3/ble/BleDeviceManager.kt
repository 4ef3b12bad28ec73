package com.telnevio.smartv3.ble

import android.content.Context
import com.bestmafen.baseble.util.BleLog
import com.telnevio.androidnetworklib.method.HttpMethod
import com.telnevio.smartv3.R
import com.telnevio.smartv3.util.MyPreference
import com.telnevio.smartv3.util.postEvent
import com.telnevio.smartv3.util.toast
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import okhttp3.Request
import java.io.File

/** The app's dealings with the bound watch beyond single commands: binding, unbinding, AGPS. */
object BleDeviceManager {
    /** Set by the firmware upgrade screens while the watch takes a new firmware. */
    var mOtaRunning = false

    fun isConnected() = BleConnector.isAvailable()

    fun isOta() = mOtaRunning

    /** Forgets the watch and what was downloaded for it; the tabs are then built anew, unbound. */
    fun unbind() {
        BleConnector.unbind()
        MyPreference.device.clear()
        postEvent("rebuild_main")
    }

    /** What a newly bound watch is asked: its battery and, last, its firmware version. */
    fun sendIdentityCommands() {
        BleConnector.sendData(BleKey.POWER, BleKeyFlag.READ)
        BleConnector.sendData(BleKey.FIRMWARE_VERSION, BleKeyFlag.READ)
    }

    private fun agpsFile(context: Context) = File(context.filesDir, "agps.bin")

    /** Fetches the AGPS file the watch named (BleCache.mAGpsFileUrl); true when it is here. Blocks. */
    fun checkAgpsFile(context: Context): Boolean {
        if (BleCache.mAGpsFileUrl.isEmpty()) return false
        return try {
            HttpMethod.client.newCall(Request.Builder().url(BleCache.mAGpsFileUrl).build()).execute().use {
                if (it.isSuccessful) agpsFile(context).writeBytes(it.body!!.bytes())
                it.isSuccessful
            }
        } catch (e: Exception) {
            BleLog.e("checkAgpsFile -> ${e.message}")
            false
        }
    }

    /** Streams the fetched AGPS file to the watch; its progress reaches onStreamProgress. */
    fun uploadAgpsFile(context: Context) {
        val file = agpsFile(context)
        if (file.exists()) BleConnector.sendStream(BleKey.AGPS_FILE, file.readBytes(), 0)
    }
}

/** Runs the action only while the watch is connected and returns whether it ran. */
fun doBle(action: (connector: BleConnector) -> Unit): Boolean {
    return if (BleDeviceManager.isConnected()) {
        action(BleConnector)
        true
    } else {
        toast(R.string.device_status_disconnected)
        false
    }
}
