package com.telnevio.smartv3.network

import android.os.Build
import com.blankj.utilcode.util.AppUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.telnevio.androidnetworklib.method.HttpCallback
import com.telnevio.androidnetworklib.method.HttpMethod
import com.telnevio.smartv3.model.ExtraPackageData
import com.telnevio.smartv3.model.FirmwareVersion
import com.valrevia.smable3.component.BleCache

/**
 * The app's requests to its server at Api.BASE_URL, each about the bound watch in BleCache.
 */
object RequestCommonMethod {
    const val UPDATE_DEVICE_INFO = "/device/update_info"
    const val LANGUAGE_LIST = "/language/get_list"
    const val APP_CHECK = "/app/check"
    const val WATCH_FACE_INFO = "/watchface/get_info"

    private fun <T> post(path: String, body: Map<String, Any?>, type: Class<T>, callback: HttpCallback<T>) {
        HttpMethod.post(Api.BASE_URL + path, body, type, callback)
    }

    /** Tells the server which watch this phone has bound and what runs on both. */
    fun updateDeviceInfo(callback: HttpCallback<Any>) = post(
        UPDATE_DEVICE_INFO, mapOf(
            Api.MAC_ADDRESS to BleCache.mBleMacAddress,
            Api.BLE_NAME to BleCache.mBleName,
            Api.FIRMWARE_VERSION to BleCache.mFirmwareVersion,
            Api.PLATFORM to BleCache.mPlatform,
            Api.PROTOTYPE to BleCache.mPrototype,
            Api.APP_PLATFORM to "android",
            Api.APP_VERSION to AppUtils.getAppVersionName(),
            Api.PHONEMODEL to Build.MODEL,
            Api.OSVERSION to Build.VERSION.RELEASE,
            Api.PROJECT_ID to Api.DEFAULT_PROJECT_ID,
        ), Any::class.java, callback
    )

    /** The newest firmware for the watch's name if it is newer than the one the watch runs, else null. */
    fun checkFirmware(callback: HttpCallback<FirmwareVersion>) = post(
        BleFirmwareCheck.URL, mapOf(
            BleFirmwareCheck.FLAG to BleCache.mFirmwareVersion,
            BleFirmwareCheck.BLE_NAME to BleCache.mBleName,
            BleFirmwareCheck.PROJECT_ID to Api.DEFAULT_PROJECT_ID,
        ), FirmwareVersion::class.java, callback
    )

    /** The products of this project, each with its flags. */
    fun getDeviceList(callback: HttpCallback<JsonArray>) =
        post(GetDeviceListObject.URL, mapOf(GetDeviceListObject.PROJECT_ID to Api.DEFAULT_PROJECT_ID), JsonArray::class.java, callback)

    /** The watch's language packs newer than packVersion (0 for all). */
    fun getLanguageList(packVersion: Int, callback: HttpCallback<Array<ExtraPackageData>>) = post(
        LANGUAGE_LIST, mapOf(
            Api.BLE_NAME to BleCache.mBleName,
            Api.LANGUAGE_PACK_VERSION to packVersion,
            Api.PROJECT_ID to Api.DEFAULT_PROJECT_ID,
        ),
        Array<ExtraPackageData>::class.java, callback
    )

    /** The server's notices for this app's version. */
    fun checkApp(callback: HttpCallback<Array<String>>) = post(
        APP_CHECK, mapOf(
            Api.APP_NAME to AppUtils.getAppName(),
            Api.APP_PLATFORM to "android",
            Api.APP_VERSION to AppUtils.getAppVersionName(),
            Api.PROJECT_ID to Api.DEFAULT_PROJECT_ID,
        ), Array<String>::class.java, callback
    )

    /** How many watch faces the server has for the watch, and in which categories. */
    fun getWatchFaceInfo(callback: HttpCallback<JsonObject>) =
        post(WATCH_FACE_INFO, mapOf(Api.BLE_NAME to BleCache.mBleName, Api.PROJECT_ID to Api.DEFAULT_PROJECT_ID), JsonObject::class.java, callback)
}
