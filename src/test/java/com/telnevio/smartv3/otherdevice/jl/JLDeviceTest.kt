/*
 * Tests the earbud add screen and the JLDeviceManager singleton under Robolectric, with
 * EarbudDevice registered as a shadow and the Earbuds helper supplying the nearby list, the bound
 * earbud, idle time and toasts. Each test starts from Earbuds.reset(). It then either opens
 * JLDeviceAddActivity through openAddScreen and reads its list rows, or calls the manager directly
 * and checks its connection, binding, voice mode and volume state. Connects and scans are asserted
 * only after idle(...) runs for at least RCSPController.CONNECT_TIME or a multiple of
 * ADVERTISING_INTERVAL.
 */
package com.telnevio.smartv3.otherdevice.jl

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.media.AudioManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.impl.rcsp.Earbud
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
import com.telnevio.smartv3.R
import com.telnevio.smartv3.otherdevice.jl.Earbuds.ADDRESS
import com.telnevio.smartv3.otherdevice.jl.Earbuds.earbud
import com.telnevio.smartv3.otherdevice.jl.Earbuds.idle
import com.telnevio.smartv3.otherdevice.jl.Earbuds.toast
import com.telnevio.smartv3.otherdevice.jl.device.JLDeviceManager
import com.telnevio.smartv3.otherdevice.jl.device.doJlDevice
import com.telnevio.smartv3.otherdevice.jl.ui.JLDeviceAddActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.earbuds.EarbudDevice

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EarbudDevice::class])
class JLDeviceTest {
    /**
     * Kept so tearDown can pause, stop and destroy the screen; it stays null in tests that never
     * open it, and the safe calls then skip teardown.
     */
    private var screen: ActivityController<JLDeviceAddActivity>? = null

    @Before
    fun setUp() = Earbuds.reset()

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
    }

    private fun openAddScreen(): JLDeviceAddActivity {
        // setup() runs create, start and resume; the idle() after it lets the first scan results
        // reach the adapter before any row is read.
        screen = Robolectric.buildActivity(JLDeviceAddActivity::class.java).setup()
        idle()
        return screen!!.get()
    }

    private val JLDeviceAddActivity.list get() = findViewById<ListView>(android.R.id.list)

    /**
     * Builds each row's view straight from the adapter, so every item is read whether or not the
     * ListView has laid it out; the result is the address texts in adapter order.
     */
    private fun JLDeviceAddActivity.rows() = (0 until list.adapter.count).map {
        list.adapter.getView(it, null, list).findViewById<TextView>(R.id.tv_address).text.toString()
    }

    private fun JLDeviceAddActivity.tap(position: Int) = list.performItemClick(null, position, 0)

    @Test
    fun addScreenScansConnectsAndBindsTheEarbud() {
        val activity = openAddScreen()
        assertEquals("Searching…", activity.findViewById<TextView>(R.id.tv_minute).text)
        assertEquals(listOf(ADDRESS), activity.rows())
        assertEquals("JL Buds", activity.list.adapter.getView(0, null, activity.list).findViewById<TextView>(R.id.tv_name).text)

        activity.tap(0)
        // Checked before any idle, so the dialog is caught while the connect is still pending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Waits the controller's connect time plus 300 ms of margin, after which the screen should
        // be finishing with the earbud connected and bound.
        idle(RCSPController.CONNECT_TIME + 300)
        assertTrue(activity.isFinishing)
        assertTrue(JLDeviceManager.isConnected() && JLDeviceManager.isBound())
        assertEquals("JL Buds", JLDeviceManager.getBoundDeviceName())
        assertEquals(2, JLDeviceManager.getBoundDevice()!!.device.advVersion)
    }

    @Test
    fun scanListsEachEarbudOnceStrongestFirstWithoutWatchesUntilItEnds() {
        // Adds a weaker earbud and a stronger one of deviceType 5; the expected rows hold only the
        // first of these followed by ADDRESS, so the type-5 device must be left out and rows run
        // from strongest signal down.
        RCSPController.NEARBY.add(Earbud(address = "C0:A1:5B:10:00:03", rssi = -40))
        RCSPController.NEARBY.add(Earbud(address = "C0:A1:5B:10:00:05", rssi = -30, deviceType = 5))
        val activity = openAddScreen()
        // Three advertising intervals let repeated adverts arrive, so the expected two rows also
        // check that repeats add no rows.
        idle(3 * RCSPController.ADVERTISING_INTERVAL)
        assertEquals(listOf("C0:A1:5B:10:00:03", ADDRESS), activity.rows())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_bottom2).visibility)

        // 20 seconds is enough for the scan to end, after which the status text changes and
        // tv_bottom2 appears.
        idle(20_000)
        assertEquals("Search complete", activity.findViewById<TextView>(R.id.tv_minute).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_bottom2).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty).visibility)

        // With NEARBY empty the new search finds nothing, so once it ends the empty view shows and
        // the list is hidden.
        RCSPController.NEARBY.clear()
        // Checked before idling: the list must empty as soon as the new search starts.
        activity.onBottomRightClick(activity.list)
        assertEquals("a new search empties the list at once", 0, activity.list.count)
        idle(20_000)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty).visibility)
        assertEquals(View.GONE, activity.list.visibility)
    }

    @Test
    fun aFailedConnectionOrBackDuringOneBindsNothing() {
        val activity = openAddScreen()
        activity.tap(0)
        // Emptying NEARBY after the tap leaves the pending connect nothing to reach, so it fails:
        // the dialog closes, the screen stays open, and nothing is bound or connected.
        RCSPController.NEARBY.clear()
        idle(RCSPController.CONNECT_TIME + 300)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(activity.isFinishing || JLDeviceManager.isBound() || JLDeviceManager.isConnected())

        // Restores the earbud so the second connect could succeed, which means only the back press
        // stops it.
        Earbuds.reset()
        activity.tap(0)
        assertTrue(JLDeviceManager.isConnecting())
        // Back is pressed while isConnecting() holds; after the connect time nothing may be bound
        // or connected.
        @Suppress("DEPRECATION") activity.onBackPressed()
        idle(RCSPController.CONNECT_TIME + 300)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(activity.isFinishing || JLDeviceManager.isBound() || JLDeviceManager.isConnected())
    }

    /**
     * Holds the last callback result: null if neither callback ran, true on success, false on
     * error; volumeGoesToThePhoneWhileNotConnected relies on the null.
     */
    private class Outcome : OnRcspActionCallback<Boolean> {
        var success: Boolean? = null
        override fun onSuccess(device: BluetoothDevice?, message: Boolean?) { success = true }
        override fun onError(device: BluetoothDevice?, error: BaseError?) { success = false }
    }

    @Test
    fun managerReconnectsSetsVoiceModesAndVolumeThenUnbinds() {
        // Binds first, then drops the link and idles, so tryReConnect has a bound, idle earbud to
        // reach.
        Earbuds.bind()
        JLDeviceManager.disconnectBtDevice()
        idle()
        JLDeviceManager.tryReConnect()
        idle(RCSPController.CONNECT_TIME)
        assertTrue(JLDeviceManager.isConnected())
        // After reconnecting, mVoiceMode already holds mode 1, read from the earbud during the
        // connect.
        assertEquals("the earbud's mode, asked for on connecting", 1, JLDeviceManager.mVoiceMode?.mode)

        // The modes must be read before one can be set;
        // reconnectsOnlyABoundIdleEarbudAndSetsOnlyKnownModes shows that setCurrentVoiceMode does
        // nothing before this.
        JLDeviceManager.getAllVoiceModes()
        JLDeviceManager.setCurrentVoiceMode(2)
        idle()
        assertEquals(2, earbud.currentMode)
        assertEquals(2, JLDeviceManager.mVoiceMode?.mode)

        val outcome = Outcome()
        // With the earbud connected the volume goes to it: the callback reports success without
        // any idle, and earbud.volume becomes 5.
        JLDeviceManager.adjustVolume(5, outcome)
        assertEquals(true, outcome.success)
        assertEquals(5, earbud.volume)

        var unbound: Boolean? = null
        // unbind reports through its lambda; idle lets that run before the result and the cleared
        // state are checked.
        JLDeviceManager.unbind { unbound = it }
        idle()
        assertEquals(true, unbound)
        assertFalse(JLDeviceManager.isBound() || JLDeviceManager.isConnected())
    }

    @Test
    fun reconnectsOnlyABoundIdleEarbudAndSetsOnlyKnownModes() {
        // With nothing bound, tryReConnect leaves the manager disconnected.
        JLDeviceManager.tryReConnect()
        assertTrue("nothing bound", JLDeviceManager.isDisconnect())

        Earbuds.bind()
        JLDeviceManager.setCurrentVoiceMode(2)
        idle()
        assertEquals("modes not read yet", 1, earbud.currentMode)
        JLDeviceManager.getAllVoiceModes()
        // 7 is not among the modes just read, so the earbud keeps mode 1.
        JLDeviceManager.setCurrentVoiceMode(7)
        idle()
        assertEquals(1, earbud.currentMode)

        JLDeviceManager.disconnectBtDevice()
        RCSPController.NEARBY.clear()
        JLDeviceManager.tryReConnect()
        // A second tryReConnect is called during the pending connect; with NEARBY empty the
        // connect fails after CONNECT_TIME, but the binding survives.
        assertTrue(JLDeviceManager.isConnecting())
        JLDeviceManager.tryReConnect()
        idle(RCSPController.CONNECT_TIME)
        assertTrue("out of range", JLDeviceManager.isDisconnect() && JLDeviceManager.isBound())
    }

    @Test
    fun volumeGoesToThePhoneWhileNotConnected() {
        val outcome = Outcome()
        JLDeviceManager.adjustVolume(3, outcome)
        // Reads the private static mApp field by reflection, so the music stream volume is read
        // through the same Context the manager holds.
        val app = JLDeviceManager::class.java.getDeclaredField("mApp").apply { isAccessible = true }.get(null) as Context
        assertEquals(3, (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC))
        // With nothing connected the callback never runs and the earbud keeps volume 8.
        assertEquals(null, outcome.success)
        assertEquals(8, earbud.volume)
    }

    @Test
    fun doJlDeviceRunsOnlyWhileConnected() {
        var ran = 0
        // The block does not run while disconnected; doJlDevice returns false and toasts the
        // reason.
        assertFalse(doJlDevice { ran++ })
        assertEquals("Not connected", toast())

        // Starts a connect to ADDRESS; until CONNECT_TIME passes the manager is connecting and
        // doJlDevice still refuses.
        JLDeviceManager.connectDeviceByMessage(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS), null)
        assertFalse(doJlDevice { ran++ })
        assertEquals("The device is connecting", toast())

        idle(RCSPController.CONNECT_TIME)
        assertTrue(doJlDevice { ran++ })
        // Only the third call ran the block, so ran is 1.
        assertEquals(1, ran)
    }
}
