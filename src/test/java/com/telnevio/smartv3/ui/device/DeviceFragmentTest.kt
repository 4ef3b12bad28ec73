package com.telnevio.smartv3.ui.device

import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.biz.DeviceInfoChecker
import com.telnevio.smartv3.ui.device.dial.DialActivity
import com.telnevio.smartv3.ui.device.dial.category.DialCategoryActivity
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.watch.WatchGatt

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WatchGatt::class])
class DeviceFragmentTest : DeviceTestBase() {
    @Test
    fun theAppStartsOnTheDeviceTabWithTheBoundWatchsRows() {
        start()
        val shown = texts(fragment.rootView)
        assertEquals(listOf("JPS Fit R3", "C0:A1:5B:00:00:01"), shown.take(2))
        assertTrue(shown.containsAll(listOf("Watch faces", "Firmware", "Unpair")))
    }

    @Test
    fun rowsOpenTheirRoutesByTheProductsFlags() {
        start()
        val expected = mapOf(
            fragment.infoItem to "BLE_INFO",
            fragment.standbyWatchFaceItem to "STANDBY_WATCH_FACE4",
            fragment.measureUnitItem to "MEASURE_UNIT2",
            fragment.hrMonitoringItem to "HR_MONITORING_NEW",
            fragment.tempMonitoringItem to "TEMP_MONITORING2",
            fragment.memoryManagerItem to "MEMORY_MANAGER",
            fragment.alarmClockItem to "ALARM_CLOCK",
        )
        for ((item, route) in expected) {
            tap(item)
            assertEquals(route, startedRoute())
        }
        ProjectManager.isForceUpdate = true
        tap(fragment.memoryManagerItem)
        assertEquals("MEMORY_MANAGER2", startedRoute())

        tap(fragment.dialItem)
        assertEquals(DialActivity::class.java.name, started()!!.component!!.className)
        DeviceInfoChecker.getWatchFaceInfo()
        settle()
        tap(fragment.dialItem)
        assertEquals(DialCategoryActivity::class.java.name, started()!!.component!!.className)
        tap(fragment.nfcGuideItem)
        assertEquals(GuideNfcActivity::class.java.name, started()!!.component!!.className)
        tap(fragment.nucleicAcidCodeItem)
        assertEquals(QrcodeSyncActivity::class.java.name, started()!!.component!!.className)

        BleConnector.closeConnection(true)
        tap(fragment.dialItem)
        assertNull("the dial row needs the watch connected", started())
    }

    @Test
    fun theRingPopupShowsTheWatchsValueSendsThePickAndRefreshesTheRow() {
        start()
        tap(fragment.incomingCallRingItem)
        assertTrue(dialogTexts().containsAll(listOf("Incoming call ring", "Off", "On")))
        clickInDialog("On")
        assertArrayEquals(byteArrayOf(1), WatchGatt.values[BleKey.INCOMING_CALL_RING])
        assertEquals(1, BleCache.getInt(BleKey.INCOMING_CALL_RING))
        assertTrue(texts(fragment.rootView).windowed(2).any { it == listOf("Incoming call ring", "On") })

        tap(fragment.notificationLightScreenItem)
        clickInDialog("On")
        assertArrayEquals(byteArrayOf(1), WatchGatt.values[BleKey.NOTIFICATION_LIGHT_SCREEN_SET])
        tap(fragment.notificationLightScreenItem)
        assertTrue("the popup checks the cached value", dialogTexts().isNotEmpty())
        assertFalse(BleConnector.isAvailable() && BleCache.getInt(BleKey.NOTIFICATION_LIGHT_SCREEN_SET) == 0)
    }
}
