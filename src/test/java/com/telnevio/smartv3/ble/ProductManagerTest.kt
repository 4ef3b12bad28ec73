/*
 * Checks that ProductManager's flags follow the bound watch's name in a device list fetched once
 * from the stub backend. setUp empties the default preferences so nothing is left over from
 * earlier runs. The list is fetched through DeviceInfoChecker.getDeviceInfo; after that the test
 * only changes BleCache.mBleName and reads flags again without fetching. So each flag is looked up
 * by the current name in the stored list.
 */
package com.telnevio.smartv3.ble

import android.os.Looper
import com.blankj.utilcode.util.Utils
import com.telnevio.smartv3.biz.DeviceInfoChecker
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
class ProductManagerTest {
    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        MyPreference.user.put("API_BASE_URL", Backend.start())
        // With the default preferences empty there is no list, which is why mSupportOTA starts
        // false.
        MyPreference.getDefault().clear()
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun flagsFollowTheBoundWatchsNameInTheServedDeviceList() {
        BleCache.mBleName = "R3 Watch"
        assertFalse("nothing served yet", ProductManager.mSupportOTA)
        DeviceInfoChecker.getDeviceInfo("C0:A1:5B:00:00:01")
        val end = System.currentTimeMillis() + 10_000
        // Waits up to 10 s for the list, idling the main looper so the answer can be stored.
        while (!ProductManager.mSupportOTA) {
            check(System.currentTimeMillis() < end) { "no device list" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The display name comes from the list entry, not from the Bluetooth name.
        assertEquals("JPS Fit R3", ProductManager.displayBleName)
        assertEquals("heart_rate,blood_pressure,sleep,hrv", ProductManager.mSupportStatusFunction)
        assertTrue(ProductManager.isSupportV35PlusSettings() && ProductManager.isSupportLcdThemes())
        assertFalse(ProductManager.isLux() || ProductManager.isSupportHID() || ProductManager.isOtherDevice())
        // The served watch has no old watch faces, so an empty list comes back rather than null.
        assertEquals(listOf<Any>(), ProductManager.oldWatchFaceInfo)
        // the name in a QR code picks the product before any binding
        assertTrue(ProductManager.isSupportAutoBind("Lux Band"))
        assertFalse(ProductManager.isSupportAutoBind("R3 Watch"))

        BleCache.mBleName = "Lux Band"
        assertTrue(ProductManager.isLux() && ProductManager.isSupportHID() && ProductManager.isOnlyUseBaiduService)
        assertFalse(ProductManager.isSupportV35PlusSettings() || ProductManager.isSupportLcdThemes())
        assertEquals(listOf("Digital", "Analog"), ProductManager.oldWatchFaceInfo.map { it.name })

        // a watch the list doesn't name supports nothing and shows its own name
        BleCache.mBleName = "Unknown Watch"
        assertFalse(ProductManager.mSupportOTA || ProductManager.isSupportClassicBluetooth() || ProductManager.isSupportAppSport)
        assertEquals("Unknown Watch", ProductManager.displayBleName)
        // An unknown watch yields an empty string rather than null.
        assertEquals("", ProductManager.mSupportStatusFunction)
    }
}
