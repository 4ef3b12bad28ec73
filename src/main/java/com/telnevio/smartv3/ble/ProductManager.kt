package com.telnevio.smartv3.ble

import com.telnevio.smartv3.otherdevice.jl.device.JLDeviceManager
import com.telnevio.smartv3.otherdevice.jl.sound.CustomAncActivity
import com.telnevio.smartv3.otherdevice.jl.ui.JLDeviceAddActivity
import com.telnevio.smartv3.ui.device.LanguageSetActivity
import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telnevio.smartv3.R
import com.telnevio.smartv3.model.WatchFaceInfo
import com.telnevio.smartv3.util.MyPreference
import com.valrevia.smable3.component.BleCache

/**
 * What the bound watch's product supports: the entry of the server's device list (kept by
 * putDeviceList) whose bleName is the watch's name. A watch the list doesn't name supports none
 * of these.
 */
object ProductManager {
    private const val KEY = "DEVICE_LIST"
    private var mListJson = ""
    private var mProducts = listOf<JsonObject>()

    fun putDeviceList(list: JsonArray) {
        MyPreference.getDefault().put(KEY, list.toString())
    }

    private fun product(name: String?): JsonObject? {
        val json = MyPreference.getDefault().getString(KEY, "[]")
        if (json != mListJson) {
            mProducts = JsonParser.parseString(json).asJsonArray.map { it.asJsonObject }
            mListJson = json
        }
        return mProducts.firstOrNull { it.get("bleName")?.asString == name }
    }

    private fun flag(key: String, name: String? = BleCache.mBleName) = product(name)?.get(key)?.asBoolean ?: false

    private fun text(key: String) = product(BleCache.mBleName)?.get(key)?.asString ?: ""

    private fun <T> list(key: String, type: Class<Array<T>>): List<T> =
        Gson().fromJson(product(BleCache.mBleName)?.get(key) ?: JsonArray(), type).toList()

    val displayBleName get() = text("displayName").ifEmpty { BleCache.mBleName }
    val mSupportOTA get() = flag("supportOTA")
    val mSupportLanguageSelect get() = flag("supportLanguageSelect")
    fun isShowLanguageSetPop() = flag("showLanguageSetPop")
    val mSupportReadUiAndLanguageVersion get() = flag("supportReadUiAndLanguageVersion")
    /** The status card's rows, comma-separated. */
    val mSupportStatusFunction get() = text("statusFunctions")
    val mSupportSleepQuality get() = flag("supportSleepQuality")
    val mSupportFontRepair get() = flag("supportFontRepair")
    val mSupportUIRepair get() = flag("supportUIRepair")
    val mRequireFirmwareRepair get() = flag("requireFirmwareRepair")
    val mFirmwareRepairUrls get() = list("firmwareRepairUrls", Array<String>::class.java)
    val aiKey get() = text("aiKey")
    val isOnlyUseBaiduService get() = flag("onlyUseBaiduService")
    val isNeedCheckBaiduActiveState get() = flag("needCheckBaiduActiveState")
    val mVoiceItemTitle get() = text("voiceItemTitle")
    /** The faces built into a watch that has no faces on the server. */
    val oldWatchFaceInfo get() = list("oldWatchFaces", Array<WatchFaceInfo>::class.java)
    val isSupportAppSport get() = flag("supportAppSport")
    fun isSupportV35PlusSettings() = flag("supportV35PlusSettings")
    fun isSupportNotificationSettings2() = flag("supportNotificationSettings2")
    fun isSupportSetIncomingCallRing() = flag("supportIncomingCallRing")
    fun isLux() = flag("lux")
    fun isSupportLux() = flag("supportLux")
    fun isSupportLcdThemes() = flag("supportLcdThemes")
    fun isSupportBlackAndWhiteThemes() = flag("supportBlackAndWhiteThemes")
    fun isSupportMeasureUnitNew() = flag("supportMeasureUnitNew")
    fun isSupportHrConfig() = flag("supportHrConfig")
    fun isSupportTempConfig() = flag("supportTempConfig")
    fun isSupportClassicBluetooth() = flag("supportClassicBluetooth")
    fun isSupportHID() = flag("supportHID")
    fun isOtherDevice() = flag("otherDevice")

    /** Whether the product of this name binds without the confirm popup. */
    fun isSupportAutoBind(name: String?) = flag("autoBind", name)

    /** The picture the pairing confirm popup shows; one serves every product here. */
    fun getConfirmBindImage(name: String?) = R.drawable.bind_confirm

    fun toOtherDeviceActivity(activity: Activity) {
        // earbuds already bound open their noise control, else the screen that adds them
        val screen = if (JLDeviceManager.isBound()) CustomAncActivity::class.java else JLDeviceAddActivity::class.java
        activity.startActivity(Intent(activity, screen))
    }

    fun toLanguageSetActivity(fragment: Fragment) {
        fragment.startActivity(Intent(fragment.requireContext(), LanguageSetActivity::class.java))
    }
}
