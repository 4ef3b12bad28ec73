/*
 * Robolectric tests of the BLE helpers, with WatchGatt shadowing the Bluetooth link and the stub
 * backend serving the AGPS file. setUp writes that file's URL into the simulated watch's device
 * info before any connection, so the watch reports it once bound. `callback` logs stream progress
 * and firmware reads into `heard`. It is added in setUp, then removed in tearDown along with the
 * connection, because BleConnector is a shared object. bind connects and idles the main looper so
 * later commands find a connected watch.
 */
package com.telnevio.smartv3.ble

import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.telnevio.smartv3.util.MyPreference
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.watch.WatchGatt

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WatchGatt::class])
class BleDeviceManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val heard = mutableListOf<String>()
    /**
     * Only two callbacks are overridden; the log shows nothing of other events.
     */
    private val callback = object : BleHandleCallback {
        override fun onStreamProgress(status: Boolean, errorCode: Int, total: Int, completed: Int) {
            heard += "progress $status $completed/$total"
        }

        override fun onReadFirmwareVersion(version: String) {
            heard += "firmware $version"
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        Utils.init(app)
        val base = Backend.start()
        MyPreference.user.put("API_BASE_URL", base)
        WatchGatt.reset()
        // Set before BleConnector.init and connect, so the watch hands this URL over during
        // connection.
        WatchGatt.deviceInfo.mAGpsFileUrl = "$base/agps/r3.bin"
        BleConnector.init(app)
        BleCache.clear()
        BleConnector.addHandleCallback(callback)
    }

    @After
    fun tearDown() {
        BleConnector.removeHandleCallback(callback)
        BleConnector.closeConnection(true)
        Backend.stop()
    }

    private fun bind() {
        BleConnector.setAddress(WatchGatt.deviceInfo.mBleAddress).connect(true)
        idle()
    }

    @Test
    fun doBleRunsTheActionOnlyWhileTheWatchIsConnected() {
        var ran = 0
        // Without a connection doBle returns false, skips the action and shows a toast.
        assertFalse(doBle { ran++ })
        assertEquals(0, ran)
        // Toast.getView is deprecated, hence the suppression; the text sits in
        // android.R.id.message of that view.
        @Suppress("DEPRECATION") val toast = ShadowToast.getLatestToast().view!!
        assertEquals("The watch is not connected", toast.findViewById<TextView>(android.R.id.message)!!.text.toString())

        bind()
        assertTrue(doBle { it.sendInt8(BleKey.INCOMING_CALL_RING, BleKeyFlag.UPDATE, 2) })
        idle()
        // The sent value ends up in the shadow's per-key value map as one byte.
        assertArrayEquals(byteArrayOf(2), WatchGatt.values[BleKey.INCOMING_CALL_RING])
    }

    @Test
    fun identityCommandsEndWithTheFirmwareVersionRead() {
        bind()
        BleDeviceManager.sendIdentityCommands()
        idle()
        // Only the firmware read reaches the callback; the power value, 80 in the simulation, goes
        // into BleCache.
        assertEquals(listOf("firmware 1.0.3"), heard)
        assertEquals(80, BleCache.getInt(BleKey.POWER))
    }

    @Test
    fun agpsFileIsFetchedFromTheWatchsUrlAndStreamedWithProgress() {
        // No watch means no AGPS URL in the cache, so the check fails before any request.
        assertFalse("no watch, no file", BleDeviceManager.checkAgpsFile(app))
        bind()
        assertTrue(BleDeviceManager.checkAgpsFile(app))
        BleDeviceManager.uploadAgpsFile(app)
        idle()
        val file = javaClass.getResource("/stubs/backend/data/files/agps/r3.bin")!!.readBytes()
        assertArrayEquals(file, WatchGatt.stream.toByteArray())
        // The 1536-byte file goes in 480-byte pieces, so progress reads 480, 960, 1440 and then
        // 1536, the last piece being 96 bytes.
        assertEquals(listOf("progress true 480/1536", "progress true 960/1536", "progress true 1440/1536", "progress true 1536/1536"), heard)

        // Pointing the cached URL at a name the stub does not serve turns the check false.
        BleCache.mAGpsFileUrl = BleCache.mAGpsFileUrl.replace("r3.bin", "r9.bin")
        assertFalse("the server has no such file", BleDeviceManager.checkAgpsFile(app))
    }
}
