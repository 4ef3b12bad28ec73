/*
 * Checks the device tab of MainActivity against a bound watch, with WatchGatt registered as a
 * shadow and DeviceTestBase starting the backend and the app. Each test calls start(), taps rows
 * through their DslAdapterItem click handlers, and checks the next started intent, its route
 * extra, a popup's texts or the values written to the watch. Shared singletons such as BleCache,
 * BleConnector and the ProjectManager flags are changed in place between taps. Since started()
 * consumes intents, a test expecting nothing calls allStarted() first to drain earlier ones.
 */
package com.telnevio.smartv3.ui.device

import android.app.Activity
import android.widget.TextView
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
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.blankj.utilcode.util.ClipboardUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.util.MyPreference
import com.telnevio.smartv3.util.postEvent
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.watch.WatchGatt

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WatchGatt::class])
class DeviceFragmentTest : DeviceTestBase() {
    /** What the started screen, of this class, shows under its title. */
    private fun shown(screen: Class<out Activity>): String {
        // Consumes the next started intent, checks that it targets the given class, then builds
        // that activity from it, so the text shown depends on the extras the tab put in.
        val intent = started()!!
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get().findViewById<TextView>(R.id.tv_content).text.toString()
    }

    @Test
    fun theAppStartsOnTheDeviceTabWithTheBoundWatchsRows() {
        start()
        val shown = texts(fragment.rootView)
        // The first two texts are the bound watch's name and then its address.
        assertEquals(listOf("JPS Fit R3", "C0:A1:5B:00:00:01"), shown.take(2))
        assertTrue(shown.containsAll(listOf("Watch faces", "Firmware", "Unpair")))
    }

    @Test
    fun rowsOpenTheirRoutesByTheProductsFlags() {
        start()
        // Each row maps to the mArg0 route it should start under the product's current flags;
        // mapOf keeps insertion order, so the taps run in this sequence.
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
        // With isForceUpdate set, the memory row switches to another route; stop() clears the
        // flag.
        ProjectManager.isForceUpdate = true
        tap(fragment.memoryManagerItem)
        assertEquals("MEMORY_MANAGER2", startedRoute())

        // The dial row starts different screens by BleCache.mBleName; this name gives DialActivity
        // with two faces.
        BleCache.mBleName = "Lux Band"
        tap(fragment.dialItem)
        assertEquals("the old faces", "Digital\nAnalog", shown(DialActivity::class.java))
        BleCache.mBleName = "R3 Watch"
        // For the other name the watch-face info is fetched and settled first, and the dial row
        // then opens the category screen.
        DeviceInfoChecker.getWatchFaceInfo()
        settle()
        tap(fragment.dialItem)
        assertEquals("Sport\nClassic", shown(DialCategoryActivity::class.java))
        tap(fragment.voiceItem)
        // The voice row starts no screen yet; the first text of its dialog is the key prompt.
        assertEquals("the voice row asks for the AI key first", "AI key", dialogTexts().first())
        tap(fragment.nfcGuideItem)
        assertEquals(GuideNfcActivity::class.java.name, started()!!.component!!.className)
        tap(fragment.nucleicAcidCodeItem)
        assertEquals(QrcodeSyncActivity::class.java.name, started()!!.component!!.className)

        // Drains earlier intents so the null below shows that the disconnected dial tap started
        // nothing.
        allStarted()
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
        // Picking On writes the single byte 1 for this key to the watch and caches 1, and the
        // row's value text becomes On.
        assertArrayEquals(byteArrayOf(1), WatchGatt.values[BleKey.INCOMING_CALL_RING])
        assertEquals(1, BleCache.getInt(BleKey.INCOMING_CALL_RING))
        // windowed(2) finds the row title directly followed by its value in the tab's text order.
        assertTrue(texts(fragment.rootView).windowed(2).any { it == listOf("Incoming call ring", "On") })

        tap(fragment.notificationLightScreenItem)
        clickInDialog("On")
        assertArrayEquals(byteArrayOf(1), WatchGatt.values[BleKey.NOTIFICATION_LIGHT_SCREEN_SET])
        tap(fragment.notificationLightScreenItem)
        assertTrue("the popup checks the cached value", dialogTexts().isNotEmpty())
        // After On was sent, a connected watch must not hold 0 in the cache for this key.
        assertFalse(BleConnector.isAvailable() && BleCache.getInt(BleKey.NOTIFICATION_LIGHT_SCREEN_SET) == 0)
    }

    @Test
    fun firmwareOpensTheUpgradeOfItsPlatformOrSaysItIsTheLatestAndTheRepairListStoresItsPick() {
        start()
        // The upgrade screen is chosen by BleCache.mPlatform; both platforms here use prototype
        // R5.
        for ((platform, screen) in listOf("MTK" to FirmwareUpgradeMActivity::class.java, "Goodix" to FirmwareUpgradeGActivity::class.java)) {
            BleCache.mPlatform = platform
            BleCache.mPrototype = "R5"
            tap(fragment.firmwareItem)
            assertEquals(screen.name, started()!!.component!!.className)
        }
        BleCache.mPlatform = "Realtek"
        tap(fragment.firmwareItem)
        // For this platform the language-pack screen is expected to open first.
        assertEquals("language packs go first", FirmwareUpgradeNActivity::class.java.name, started()!!.component!!.className)

        val repair = Robolectric.buildActivity(FirmwareRepairModeActivity::class.java).setup().get()
        val list = repair.findViewById<android.widget.ListView>(android.R.id.list)
        // Clicks the second repair entry's panel; the intent it starts then builds the repair
        // screen, which shows the chosen file name.
        list.adapter.getView(1, null, list).findViewById<android.view.View>(R.id.ll_item_panel).performClick()
        val chosen = shadowOf(repair).nextStartedActivity
        val shown = Robolectric.buildActivity(FirmwareRepairRActivity::class.java, chosen).setup().get()
        assertEquals("R3_repair_b.bin", shown.findViewById<android.widget.TextView>(R.id.tv_content).text)
        BleCache.mPlatform = "Goodix"
        BleCache.mPrototype = "R3Q"
        // Even with pack version 99 stored, meaning no newer packs, the firmware row still opens
        // the language-pack screen.
        MyPreference.device.put(com.telnevio.smartv3.network.Api.LANGUAGE_PACK_VERSION, 99)
        tap(fragment.firmwareItem)
        assertEquals("no newer packs", FirmwareUpgradeNActivity::class.java.name, started()!!.component!!.className)
        // Drains intents so the null after the latest-version toast shows that nothing was
        // started.
        allStarted()
        // With firmware 1.0.10 stored the row only toasts.
        BleCache.putFirmwareVersion("1.0.10")
        tap(fragment.firmwareItem)
        assertEquals("Already the latest version", toast())
        assertNull(started())
    }

    @Test
    fun agpsIsFetchedAndSentWithProgressOrRefused() {
        start()
        tap(fragment.aGPSUpgradeItem)
        settle()
        clickInDialog("OK")
        // The real sleep gives the download and the transfer to the watch time on other threads
        // before the looper is idled.
        Thread.sleep(1900)
        settle()
        // The byte count streamed to the watch must equal the size of the file served from the
        // test resources.
        assertEquals(javaClass.getResource("/stubs/backend/data/files/agps/r3.bin")!!.readBytes().size, WatchGatt.stream.size())
        assertTrue("the progress popup closed at the end", dialogTexts().isEmpty())

        // With the connection closed, OK is refused with a toast.
        BleConnector.closeConnection(true)
        tap(fragment.aGPSUpgradeItem)
        settle()
        clickInDialog("OK")
        assertEquals("The watch is not connected", toast())

        // Appending to the URL makes the download fail, which gives the failure toast.
        BleCache.mAGpsFileUrl += "-missing"
        tap(fragment.aGPSUpgradeItem)
        settle()
        assertEquals("Failed, please try again", toast())
    }

    @Test
    fun unpairFollowsTheProjectAndTheConnection() {
        start()
        // With the default flags, unpair asks first; Confirm unbinds and rebuilds the tab as
        // unbound.
        unpair()
        clickInDialog("Confirm")
        assertFalse(BleConnector.isBound())
        assertEquals("the tab is built anew", listOf("Add device", ""), texts(fragment.rootView).take(2))
        // Pairs again directly through BleConnector so the next case has a bound watch.
        BleConnector.setAddress(WatchGatt.deviceInfo.mBleAddress).connect(true)
        settle()
        assertTrue("a watch pairs again", BleConnector.isBound())
        ProjectManager.isSupportAppGuide = false
        unpair()
        // With the app guide off, unpair shows the permission guide first and the watch stays
        // bound.
        assertEquals("from Android 12 the permission guide comes first", "Grant the app's permissions in the settings", dialogTexts().first())
        assertTrue(BleConnector.isBound())

        // stop() then start() rebuilds the app bound and connected for each remaining case.
        stop()
        start()
        // With isSpecialIdentityCreate set, unpair unbinds at once, with no confirm dialog.
        ProjectManager.isSpecialIdentityCreate = true
        unpair()
        assertFalse("unbound at once", BleConnector.isBound())

        stop()
        start()
        // Unpairing a disconnected watch leaves it bound; the show_device_unbind_popup event then
        // opens the confirm dialog that unbinds it.
        BleConnector.closeConnection(true)
        unpair()
        assertTrue("a disconnected watch stays bound from Android 13", BleConnector.isBound())
        postEvent("show_device_unbind_popup")
        settle()
        clickInDialog("Confirm")
        assertFalse(BleConnector.isBound())
    }

    /**
     * Clicks the fragment's unpair text, then settles so any dialog it opens is shown.
     */
    private fun unpair() {
        fragment.mView.findViewById<android.view.View>(R.id.tv_unpair).performClick()
        settle()
    }

    @Test
    fun noticesAndTheInfoRowsButtons() {
        // Sets the installed versionName to 2.9.0 before start, which should bring up an
        // out-of-date tip whose Copy button puts its text on the clipboard.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().packageName).versionName = "2.9.0"
        start()
        // 200 ms per idle step gives the tip's delayed check time to show.
        settle(200)
        assertEquals("Tip", dialogTexts().first())
        clickInDialog("Copy")
        assertEquals("This version of JPS Fit is out of date. Please update it.", ClipboardUtils.getText().toString())

        tap(fragment.messagePushItem)
        // Without the notification listener the row starts nothing and asks for access in a
        // dialog.
        assertNull("notifications need the listener first", started())
        assertTrue(dialogTexts().first().startsWith("Allow JPS Fit to read notifications"))

        postEvent("CLASSIC_CONNECT_FLAG")
        // The classic-connect event must not show the finish-pairing dialog for this watch.
        assertTrue("R3 pairs no input device", dialogTexts().none { it.startsWith("Finish pairing") })

        val debug = fragment.mView.findViewById<android.view.View>(R.id.tv_debug)
        val log = fragment.mView.findViewById<android.view.View>(R.id.tv_log)
        assertFalse(log.isShown)
        debug.performClick()
        settle()
        assertTrue(MyPreference.isDebug && log.isShown)
        log.performClick()
        assertEquals(LoggerActivity::class.java.name, started()!!.component!!.className)
        debug.performClick()
        // The second debug click opens a list dialog; its item 1 turns debug mode off and hides
        // the log button.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertFalse(MyPreference.isDebug || log.isShown)
    }
}
