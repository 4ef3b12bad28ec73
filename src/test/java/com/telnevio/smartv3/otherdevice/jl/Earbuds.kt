package com.telnevio.smartv3.otherdevice.jl

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.widget.TextView
import com.jieli.bluetooth.impl.rcsp.Earbud
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.telnevio.smartv3.otherdevice.jl.device.HistoryDevice
import com.telnevio.smartv3.otherdevice.jl.device.JLDeviceManager
import com.telnevio.smartv3.util.MyPreference
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The simulated earbud and the app's JL state, as each test starts them. */
object Earbuds {
    const val ADDRESS = "C0:A1:5B:10:00:01"

    val earbud get() = RCSPController.NEARBY.first()

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** One earbud in range, none connected or bound, no voice mode known. */
    fun reset() {
        JLDeviceManager.init(RuntimeEnvironment.getApplication())
        val controller = JLDeviceManager.getRCSPController()
        controller.stopScan()
        controller.disconnectDevice(controller.usingDevice)
        controller.findHistoryBluetoothDevice(ADDRESS)?.let { controller.removeHistoryBtDevice(it, null) }
        RCSPController.NEARBY.clear()
        RCSPController.NEARBY.add(Earbud())
        idle()
        MyPreference.getDefault().clear()
        JLDeviceManager.mVoiceMode = null
    }

    /** Connects the earbud and saves it as bound, as the add screen does. */
    fun bind() {
        JLDeviceManager.connectDeviceByMessage(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS), null)
        idle(RCSPController.CONNECT_TIME)
        JLDeviceManager.getAdvInfo()
        val history = JLDeviceManager.getRCSPController().findHistoryBluetoothDevice(ADDRESS)!!
        JLDeviceManager.saveBoundDevice(HistoryDevice(history, JLDeviceManager.getAdvInfo(ADDRESS)))
    }

    /** The text of the latest toast (utilcodex shows its own view). */
    fun toast(): String? {
        idle()
        val toast = ShadowToast.getLatestToast() ?: return null
        return toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }
}
