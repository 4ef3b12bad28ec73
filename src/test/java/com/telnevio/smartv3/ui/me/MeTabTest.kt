/*
 * Checks the device row of MeFragment hosted on a bare activity. With a bound, connected watch the
 * row shows the name and the connection and battery icons, and stores the level read from the
 * WatchGatt shadow. After an unbind it shows "Unbound" until a reconnect and a bind_stage_change
 * event. The helpers bindWatch, host and idle come from the status tab tests.
 */
package com.telnevio.smartv3.ui.me

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ui.status.bindWatch
import com.telnevio.smartv3.ui.status.host
import com.telnevio.smartv3.ui.status.idle
import com.telnevio.smartv3.util.MyPreference
import com.telnevio.smartv3.util.postEvent
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.watch.WatchGatt

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WatchGatt::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MeTabTest {
    @After
    fun tearDown() = BleConnector.closeConnection(true)

    /**
     * Visibility of the connection icon, the battery icon and jps_device_iv_right, in that order,
     * as three booleans.
     */
    private fun shown(root: View) = listOf(R.id.iv_connection, R.id.iv_power, R.id.jps_device_iv_right)
        .map { root.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun deviceRowShowsTheBoundWatchItsConnectionAndTheBatteryItReads() {
        bindWatch(""""displayName": "JPS Fit R3"""")
        WatchGatt.power = 55
        // Zeroing the stored level first means the 55 asserted below can only come from reading
        // the watch.
        MyPreference.developer.put("DEVICE_POWER", 0)
        val root = host(MeFragment()).window.decorView
        idle()
        assertEquals("JPS Fit R3", root.findViewById<TextView>(R.id.tvDeviceName).text.toString())
        assertEquals(listOf(true, true, false), shown(root))
        assertEquals(55, MyPreference.developer.getInt("DEVICE_POWER"))

        // Draws the battery view into a fresh 24x24 bitmap on each call, so two calls can be
        // compared pixel by pixel.
        val battery = { Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).also { root.findViewById<View>(R.id.iv_power).draw(Canvas(it)) } }
        val at55 = battery()
        WatchGatt.power = 23
        // Reads the level again so the change from 55 to 23 reaches the screen before the icon is
        // redrawn.
        BleConnector.sendData(BleKey.POWER, BleKeyFlag.READ)
        idle()
        assertFalse("the icon shows the level", at55.sameAs(battery()))
    }

    @Test
    fun withoutAWatchTheRowSaysUnboundUntilOneIsBound() {
        bindWatch(""""displayName": "JPS Fit R3"""")
        BleConnector.unbind()
        idle()
        // Once the watch is unbound, the cached name is empty.
        assertEquals("", BleCache.mBleName)
        val root = host(MeFragment()).window.decorView
        assertEquals("Unbound", root.findViewById<TextView>(R.id.tvDeviceName).text.toString())
        assertEquals(listOf(false, false, true), shown(root))

        // connect without setAddress binds the same watch again; the row is checked only after the
        // bind_stage_change event that follows.
        BleConnector.connect(true)
        idle()
        postEvent("bind_stage_change", true)
        // Both values are turned into strings so one list can compare the name text with the
        // connection icon's visibility.
        assertEquals(listOf("JPS Fit R3", "true"), listOf(root.findViewById<TextView>(R.id.tvDeviceName).text, shown(root)[0]).map { "$it" })
    }
}
