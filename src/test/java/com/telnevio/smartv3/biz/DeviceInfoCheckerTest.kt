/*
 * Robolectric tests that drive the device-info and request helpers against a local stub backend,
 * which setUp starts and records as API_BASE_URL in the user preferences and tearDown stops. Each
 * call reports through a recorder callback that appends one line to `heard`, and await idles the
 * main looper until enough lines have arrived, so assertions index `heard` in call order. The
 * watch helper writes the bound watch's name, firmware and MAC into BleCache. Each test rewrites
 * it before a call whose answer should change, because the requests go out with those values.
 * Expected values come from the stub's served data: firmware files, language packs, watch face
 * categories and stored device records.
 */
package com.telnevio.smartv3.biz

import android.os.Looper
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.telnevio.androidnetworklib.method.HttpCallback
import com.telnevio.smartv3.model.ExtraPackageData
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.model.WatchFaceCategory
import com.telnevio.smartv3.network.RequestCommonMethod
import com.telnevio.smartv3.util.MyPreference
import com.valrevia.smable3.component.BleCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class DeviceInfoCheckerTest {
    /**
     * Outcome log shared by every callback, one string per answer in arrival order; it is also
     * printed when await times out.
     */
    private val heard = mutableListOf<String>()

    /**
     * Polls done every 5 ms for up to 10 s; check throws IllegalStateException with the log once
     * the deadline passes.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer: $heard" }
            Thread.sleep(5)
            // Idling after each sleep runs answers that were posted back to the main looper;
            // without it done would never turn true.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Waits for a total count, not for new entries: after two answers, await(3) waits for exactly
     * one more.
     */
    private fun await(count: Int) = await { heard.size >= count }

    /**
     * Arrays are turned into lists before formatting so the logged line shows their elements
     * rather than an array identity string.
     */
    private fun <T> recorder(name: String) = object : DeviceInfoCallback<T>() {
        override fun onSuccess(t: T) {
            heard += "$name ${if (t is Array<*>) t.toList() else t}"
        }

        override fun onFailure(error: String) {
            heard += "$name failed: $error"
        }
    }

    /**
     * Defaults give a known firmware and MAC, so a test only passes what it means to change.
     */
    private fun watch(name: String, firmware: String = "1.0.3", mac: String = "C0:A1:5B:00:00:01") {
        BleCache.mBleName = name
        BleCache.mFirmwareVersion = firmware
        BleCache.mBleMacAddress = mac
    }

    /**
     * Utils is initialised before any preference is written; the backend's port is chosen at
     * start, so the base URL must be stored each time.
     */
    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        MyPreference.user.put("API_BASE_URL", Backend.start())
        watch("R3 Watch")
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun firmwareCheckAnswersTheNewestNewerFirmwareOrFails() {
        DeviceInfoChecker.checkFirmwareVersion(recorder("firmware"))
        await(1)
        // Built from the stored base URL so it matches whatever port the stub got in this run.
        val url = MyPreference.user.getString("API_BASE_URL") + "/firmware/R3_1.0.10.bin"
        // A newer file at 1.0.10 for a 1.0.3 watch only holds if versions are compared part by
        // part as numbers (10 > 3), not as text.
        assertEquals("firmware ${FirmwareVersion(0, url, "R3_1.0.10.bin")}", heard[0])
        // The answer is also kept as JSON in the developer preferences under FirmwareVersion's
        // class name.
        assertEquals(FirmwareVersion(0, url, "R3_1.0.10.bin"),
            Gson().fromJson(MyPreference.developer.getString(FirmwareVersion::class.java.name), FirmwareVersion::class.java))

        // below the server's minimum version the upgrade is forced (flag 1)
        watch("R3 Watch", firmware = "0.9.8")
        DeviceInfoChecker.checkFirmwareVersion(recorder("firmware"))
        await(2)
        assertEquals("firmware ${FirmwareVersion(1, url, "R3_1.0.10.bin")}", heard[1])

        // the newest already, and a watch the server has no firmware for
        watch("R3 Watch", firmware = "1.0.10")
        // Being on the newest version and having no firmware served end in the same failure text,
        // checked together at the end.
        DeviceInfoChecker.checkFirmwareVersion(recorder("firmware"))
        await(3)
        watch("Unknown Watch")
        DeviceInfoChecker.checkFirmwareVersion(recorder("firmware"))
        await(4)
        assertEquals(listOf("firmware failed: Already the latest version", "firmware failed: Already the latest version"), heard.drop(2))
    }

    @Test
    fun languageListHoldsTheWatchsPacks() {
        // The second call, for a watch with no packs, still succeeds with an empty array rather
        // than failing.
        DeviceInfoChecker.getLanguageList(recorder("languages"))
        await(1)
        watch("Unknown Watch")
        DeviceInfoChecker.getLanguageList(recorder("languages"))
        await(2)
        assertTrue(heard[0], heard[0].startsWith("languages [ExtraPackageData(languageCode=en, name=English, version=3"))
        // Splitting on the class name gives n + 1 pieces for n entries, so 3 means three packs.
        assertEquals(3, heard[0].split("ExtraPackageData").size - 1)
        assertEquals("languages []", heard[1])
    }

    @Test
    fun appNoticesReachTheCallbackOnlyForAnOutdatedVersion() {
        // The mutable package info is what the app reads at run time, so setting versionName here
        // changes the version that checkApp reports.
        val info = RuntimeEnvironment.getApplication().let { shadowOf(it.packageManager).getInternalMutablePackageInfo(it.packageName) }
        info.versionName = "2.9.1"
        DeviceInfoChecker.checkApp { heard += it }
        await(1)
        assertEquals(listOf("This version of JPS Fit is out of date. Please update it."), heard)

        // An up-to-date version gives the lambda nothing, so the raw request is used to see that
        // zero notices come back.
        info.versionName = "3.0.0"
        RequestCommonMethod.checkApp(object : HttpCallback<Array<String>>() {
            override fun onSuccess(data: Array<String>) {
                heard += "${data.size} notices"
            }
        })
        await(2)
        assertEquals("0 notices", heard[1])
    }

    @Test
    fun deviceInfoUpdateReachesTheServerOrIsRefusedWithoutABoundWatch() {
        val callback = object : HttpCallback<Any>() {
            override fun onSuccess(data: Any) {
                heard += "updated"
            }

            override fun onFailed(message: String) {
                heard += "failed: $message"
            }
        }
        RequestCommonMethod.updateDeviceInfo(callback)
        await(1)
        // The stub keeps each updated device by MAC, so the stored bleName proves the request
        // reached it.
        assertEquals("R3 Watch", Backend.devices["C0:A1:5B:00:00:01"]!!.get("bleName").asString)

        // Without a name and MAC the server refuses, and its message reaches onFailed unchanged.
        watch("", mac = "")
        RequestCommonMethod.updateDeviceInfo(callback)
        await(2)
        assertEquals(listOf("updated", "failed: macAddress is required"), heard)
    }

    @Test
    fun refusedAndUnansweredRequestsReachTheFailureCallbacks() {
        // An empty name is refused by the server, and its message is passed on as the failure
        // text.
        watch("")
        DeviceInfoChecker.checkFirmwareVersion(recorder("firmware"))
        await(1)
        assertEquals("firmware failed: bleName is required", heard[0])

        watch("R3 Watch")
        // With the backend stopped both requests fail; their order is not fixed, so only the
        // failure marker of each is checked.
        Backend.stop()
        DeviceInfoChecker.checkFirmwareVersion(recorder("firmware"))
        DeviceInfoChecker.getLanguageList(recorder("languages"))
        await(3)
        assertTrue(heard.toString(), heard.drop(1).all { it.contains(" failed: ") })
    }

    @Test
    fun watchFaceInfoKeepsTheCategoriesOrForgetsThem() {
        // Categories are stored under this prefixed class-name key, and the total under
        // WATCHFACE_TOTAL.
        val key = "WATCHFACE_CATEGORY_${Array<WatchFaceCategory>::class.java.name}"
        val device = MyPreference.device
        // Clearing first makes the presence of WATCHFACE_TOTAL a sign that this call finished.
        device.clear()
        DeviceInfoChecker.getWatchFaceInfo()
        await { device.contains("WATCHFACE_TOTAL") }
        assertEquals(10, device.getInt("WATCHFACE_TOTAL"))
        assertEquals(listOf("Sport", "Classic"),
            Gson().fromJson(device.getString(key), Array<WatchFaceCategory>::class.java).map { it.name })

        // For a watch with no watch faces served, both stored values are removed rather than left
        // stale.
        watch("Lux Band")
        DeviceInfoChecker.getWatchFaceInfo()
        await { !device.contains(key) }
        assertFalse(device.contains("WATCHFACE_TOTAL"))
    }
}
