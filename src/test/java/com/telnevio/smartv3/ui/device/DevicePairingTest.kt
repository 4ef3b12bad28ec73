/*
 * Walks an unbound app through pairing. The tab's info row opens the first closed gate, and each
 * step grants permissions, turns on Bluetooth or location, or answers a dialog before the next
 * tap. allow() answers a permission screen that was started, while openAllGates() opens every gate
 * at once so a test can go straight to the QR scan or the search. The later tests deliver the
 * search screen's and app guide's results with receiveResult and follow them into the firmware and
 * language reminders and, for the earbuds product, into its own screens.
 */
package com.telnevio.smartv3.ui.device

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.provider.Settings
import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.otherdevice.jl.Earbuds
import com.telnevio.smartv3.otherdevice.jl.sound.CustomAncActivity
import com.telnevio.smartv3.otherdevice.jl.ui.JLDeviceAddActivity
import com.telnevio.smartv3.ui.device.guide.AppGuideActivity
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import com.telnevio.smartv3.util.postEvent
import me.devilsen.czxing.Scanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.watch.WatchGatt

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WatchGatt::class])
class DevicePairingTest : DeviceTestBase() {
    /**
     * The same application whose permissions and system services the shadows change.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Taps the watch's row of an unbound app: pairing starts at its first closed gate. */
    private fun tapToPair() = tap(fragment.infoItem)

    /** The user allows what the permission screen that opened asks for: those permissions. */
    private fun allow(): List<String> {
        // Consumes the started permission-screen intent and builds that activity by its class
        // name, so its own permission request runs.
        val intent = started()!!
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val asked = shadowOf(screen).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // An IntArray of zeros is all PERMISSION_GRANTED, answering every request as allowed.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        settle()
        // Returns what was asked, so the test can tell which gate this was.
        return asked.requestedPermissions.toList()
    }

    private fun openAllGates() {
        // Grants every location, Bluetooth and camera permission the gates ask for, then turns
        // Bluetooth and the GPS provider on.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA
        )
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @Test
    fun pairingPassesEachGateInTurn() {
        start(bound = false)
        assertEquals(listOf("Add device", ""), texts(fragment.rootView).take(2))
        tapToPair()
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in allow())
        // After the location permission, the Bluetooth permission screen follows with no further
        // tap, and then the request to enable Bluetooth.
        assertTrue("the next gates follow at once", Manifest.permission.BLUETOOTH_CONNECT in allow())
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started()!!.action)
        // Drains that request so the next check sees only what the next tap starts.
        allStarted()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        tapToPair()
        // With location off, every screen started is the location settings screen, possibly more
        // than once, hence distinct().
        assertEquals(listOf(Settings.ACTION_LOCATION_SOURCE_SETTINGS), allStarted().map { it.action }.distinct())
        openAllGates()
        tapToPair()
        // With all gates open, the tap shows the choice dialog; empty texts are filtered out.
        assertEquals(listOf("Scan the watch's QR code", "Search for the watch", "Cancel"), dialogTexts().filter { it.isNotEmpty() })
    }

    @Test
    fun aQrCodeBindsItsWatchAndABadOneIsRefused() {
        start(bound = false)
        openAllGates()
        // Feeds the scan a text that is not a bind code, which should give the qrcode_failed
        // toast.
        Scanner.show("not a code")
        tapToPair()
        clickInDialog("Scan the watch's QR code")
        assertEquals(app.getString(com.telnevio.smartv3.R.string.qrcode_failed), ShadowToast.getTextOfLatestToast())

        // Emptying the backend's devices lets the test check that binding stores the name from the
        // code's name parameter.
        Backend.devices.clear()
        // The code carries a name and the watch's address; binding then connects and reads
        // firmware 1.0.3.
        Scanner.show("jpsfit://bind?name=R3%20Watch&MAC=${WatchGatt.deviceInfo.mBleAddress}")
        tapToPair()
        clickInDialog("Scan the watch's QR code")
        settle()
        assertTrue(BleConnector.isBound())
        assertEquals("1.0.3", BleCache.mFirmwareVersion)
        assertTrue("the confirm popup closed", dialogTexts().isEmpty())
        // The success toast and the guide come after a delay, so a real sleep precedes settle.
        Thread.sleep(600)
        settle()
        assertEquals(app.getString(com.telnevio.smartv3.R.string.bind_success), toast())
        assertEquals("JPS Fit R3", texts(fragment.rootView).first())
        assertEquals("the app guide follows", AppGuideActivity::class.java.name, started()!!.component!!.className)
        assertEquals("R3 Watch", Backend.devices[WatchGatt.deviceInfo.mBleAddress]!!.get("bleName").asString)
    }

    @Test
    fun aSearchedWatchStartsTheReminderChainOfFirmwareAndLanguage() {
        start(bound = false)
        openAllGates()
        tapToPair()
        clickInDialog("Search for the watch")
        // Consumes the search screen's request, connects the watch directly, then delivers
        // RESULT_OK back to the activity.
        val search = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AddDeviceActivity::class.java.name, search.intent.component!!.className)
        BleConnector.setAddress(WatchGatt.deviceInfo.mBleAddress).connect(true)
        settle()
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, null)
        settle(200)
        val guide = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AppGuideActivity::class.java.name, guide.component!!.className)
        shadowOf(activity).receiveResult(guide, Activity.RESULT_OK, null)
        settle(200)
        // After the guide returns, a newer firmware is offered first and the watch language comes
        // after it.
        assertEquals("a newer firmware is offered", "A new firmware version is available", dialogTexts().first())
        clickInDialog("Later")
        assertEquals("Watch language", dialogTexts().first())
        clickInDialog("Cancel")
        assertTrue(dialogTexts().isEmpty())

        // without the app guide a reminder comes first; with the newest firmware, the language follows at once
        ProjectManager.isSupportAppGuide = false
        // With 1.0.10 stored no firmware offer appears, so Confirm leads straight to the language
        // dialog.
        BleCache.putFirmwareVersion("1.0.10")
        postEvent("code_pair_change")
        settle(200)
        assertEquals(listOf("Reminder", app.getString(com.telnevio.smartv3.R.string.android_bind_remind), "Confirm"), dialogTexts())
        clickInDialog("Confirm")
        assertEquals("Watch language", dialogTexts().first())
    }

    @Test
    fun theEarbudsProductGoesFromTheGuideToItsAddScreenThenToItsNoiseControl() {
        Earbuds.reset()
        start(bound = false)
        // Renaming the watch to the earbuds product's name sends the chain to the earbud screens.
        WatchGatt.deviceInfo.mBleName = "JL Buds"
        BleConnector.setAddress(WatchGatt.deviceInfo.mBleAddress).connect(true)
        settle()
        // Reruns the chain: drains intents, posts code_pair_change, answers the guide with
        // RESULT_OK, and returns the class of the next started screen, or null.
        fun afterTheGuide(): String? {
            allStarted()
            postEvent("code_pair_change")
            settle(200)
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
            settle(200)
            return started()?.component?.className
        }
        // Without a bound earbud the chain opens the earbud add screen; after Earbuds.bind() it
        // opens the noise control screen.
        assertEquals(JLDeviceAddActivity::class.java.name, afterTheGuide())
        Earbuds.bind()
        assertEquals(CustomAncActivity::class.java.name, afterTheGuide())
    }
}
