package com.telnevio.smartv3.biz

import com.telnevio.smartv3.ui.device.FirmwareUpgradeNActivity
import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.telnevio.androidnetworklib.method.HttpCallback
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.model.ExtraPackageData
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.model.WatchFaceCategory
import com.telnevio.smartv3.network.Api
import com.telnevio.smartv3.network.RequestCommonMethod
import com.telnevio.smartv3.util.MyPreference

/**
 * Asks the server what it has for the bound watch and the app: the product flags, watch faces,
 * firmware, language packs and notices. What the screens read later is kept in MyPreference.
 */
object DeviceInfoChecker {
    /** Fetches the project's device list, from which ProductManager takes the watch's flags. */
    fun getDeviceInfo(mac: String) {
        LogUtils.d("getDeviceInfo $mac")
        RequestCommonMethod.getDeviceList(object : HttpCallback<JsonArray>() {
            override fun onSuccess(data: JsonArray) {
                ProductManager.putDeviceList(data)
            }

            override fun onFailed(message: String) {
                LogUtils.d("getDeviceInfo -> $message")
            }
        })
    }

    /** Keeps the watch's face categories and their total, which the dial row picks its screen by. */
    fun getWatchFaceInfo() {
        RequestCommonMethod.getWatchFaceInfo(object : HttpCallback<JsonObject>() {
            override fun onSuccess(data: JsonObject) {
                val device = MyPreference.device
                val categories = data.getAsJsonArray("categories") ?: JsonArray()
                val key = "WATCHFACE_CATEGORY_${Array<WatchFaceCategory>::class.java.name}"
                if (categories.isEmpty) device.remove(key) else device.put(key, categories.toString())
                val total = data.get("total")?.asInt ?: 0
                if (total > 0) device.put("WATCHFACE_TOTAL", total) else device.remove("WATCHFACE_TOTAL")
            }

            override fun onFailed(message: String) {
                LogUtils.d("getWatchFaceInfo -> $message")
            }
        })
    }

    /** A newer firmware for the watch, kept for the upgrade screens; a failure when it has the newest. */
    fun checkFirmwareVersion(callback: DeviceInfoCallback<FirmwareVersion?>) {
        RequestCommonMethod.checkFirmware(object : HttpCallback<FirmwareVersion>() {
            override fun handleResponse(result: FirmwareVersion?) {
                if (result == null) return callback.onFailure(StringUtils.getString(R.string.already_the_latest_version))
                MyPreference.developer.put(FirmwareVersion::class.java.name, Gson().toJson(result))
                callback.onSuccess(result)
            }

            override fun handleError(error: String) {
                callback.onFailure(error)
            }
        })
    }

    /** The language packs the server has for the watch. */
    fun getLanguageList(callback: DeviceInfoCallback<Array<ExtraPackageData>?>) {
        RequestCommonMethod.getLanguageList(0, object : HttpCallback<Array<ExtraPackageData>>() {
            override fun handleResponse(result: Array<ExtraPackageData>?) {
                callback.onSuccess(result)
            }

            override fun handleError(error: String) {
                callback.onFailure(error)
            }
        })
    }

    /** Hands each notice the server has for this app's version to onMessage. */
    fun checkApp(onMessage: (String) -> Unit) {
        RequestCommonMethod.checkApp(object : HttpCallback<Array<String>>() {
            override fun onSuccess(data: Array<String>) {
                data.forEach(onMessage)
            }

            override fun onFailed(message: String) {
                LogUtils.d("checkApp -> $message")
            }
        })
    }

    /**
     * For a watch that takes language packs beside its firmware, once a newer firmware was found:
     * keeps the packs newer than the one installed last, if any, and opens the upgrade screen.
     */
    fun checkExtraPackVersion(activity: Activity) {
        val installed = MyPreference.device.getInt(Api.LANGUAGE_PACK_VERSION, 0)
        RequestCommonMethod.getLanguageList(installed, object : HttpCallback<Array<ExtraPackageData>>() {
            override fun handleResponse(result: Array<ExtraPackageData>?) {
                MyPreference.developer.put(ExtraPackageData::class.java.name, Gson().toJson(result ?: arrayOf<ExtraPackageData>()))
                activity.startActivity(Intent(activity, FirmwareUpgradeNActivity::class.java))
            }

            override fun handleError(error: String) {
                ToastUtils.showLong(error)
            }
        })
    }
}
