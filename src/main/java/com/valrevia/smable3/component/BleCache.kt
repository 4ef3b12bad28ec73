package com.valrevia.smable3.component

import android.content.Context
import android.content.SharedPreferences
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.entity.BleDeviceInfo

/**
 * What the app knows of the bound watch: the identity it reported when it was bound, and the
 * last value of each setting that it reported or that the app sent it. Kept in the app's
 * preferences, so it outlives the process.
 */
object BleCache {
    private var mPreferences: SharedPreferences? = null

    var mBleName = ""
    var mBleMacAddress = ""
    var mPlatform = ""
    var mPrototype = ""
    var mFirmwareVersion = ""
    var mAGpsFileUrl = ""

    fun init(context: Context) {
        val preferences = context.getSharedPreferences("ble_cache", Context.MODE_PRIVATE)
        mPreferences = preferences
        mBleName = preferences.getString("mBleName", "")!!
        mBleMacAddress = preferences.getString("mBleMacAddress", "")!!
        mPlatform = preferences.getString("mPlatform", "")!!
        mPrototype = preferences.getString("mPrototype", "")!!
        mFirmwareVersion = preferences.getString("mFirmwareVersion", "")!!
        mAGpsFileUrl = preferences.getString("mAGpsFileUrl", "")!!
    }

    fun putDeviceInfo(deviceInfo: BleDeviceInfo) {
        mBleName = deviceInfo.mBleName
        mBleMacAddress = deviceInfo.mBleAddress
        mPlatform = deviceInfo.mPlatform
        mPrototype = deviceInfo.mPrototype
        mFirmwareVersion = deviceInfo.mFirmwareVersion
        mAGpsFileUrl = deviceInfo.mAGpsFileUrl
        mPreferences?.edit()
            ?.putString("mBleName", mBleName)
            ?.putString("mBleMacAddress", mBleMacAddress)
            ?.putString("mPlatform", mPlatform)
            ?.putString("mPrototype", mPrototype)
            ?.putString("mFirmwareVersion", mFirmwareVersion)
            ?.putString("mAGpsFileUrl", mAGpsFileUrl)
            ?.apply()
    }

    fun putFirmwareVersion(version: String) {
        mFirmwareVersion = version
        mPreferences?.edit()?.putString("mFirmwareVersion", version)?.apply()
    }

    fun getInt(bleKey: BleKey, defaultValue: Int = 0): Int =
        mPreferences?.getInt(bleKey.name, defaultValue) ?: defaultValue

    fun putInt(bleKey: BleKey, value: Int) {
        mPreferences?.edit()?.putInt(bleKey.name, value)?.apply()
    }

    /** Forgets the watch: its identity and its settings. */
    fun clear() {
        mPreferences?.edit()?.clear()?.apply()
        putDeviceInfo(BleDeviceInfo())
    }
}
