/*
 * Base for the device tab tests. start() resets the backend, the watch and the caches and launches
 * MainActivity, and stop() runs after each test to tear this down. The helpers read what the app
 * did: they consume started intents one at a time, read toasts and the latest showing dialog, and
 * flatten shown TextViews into text lists in layout order. settle() follows each tap or click so
 * that background replies and delayed steps land first.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.angcyo.dsladapter.DslAdapterItem
import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.biz.DeviceInfoChecker
import com.telnevio.smartv3.ui.MainActivity
import com.telnevio.smartv3.util.MyPreference
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.watch.WatchGatt
import java.time.Duration

/** Starts the app on the device tab, with the backend and the watch stand-ins running. */
abstract class DeviceTestBase {
    /**
     * Set by start(); stop() checks isInitialized so a test that never started does not fail in
     * teardown.
     */
    lateinit var controller: ActivityController<MainActivity>
    val activity get() = controller.get()
    /** The project's own setting, put back after each test. */
    private val appGuide = ProjectManager.isSupportAppGuide
    /** The device tab; an unbind builds the tabs anew. */
    val fragment get() = activity.supportFragmentManager.fragments.filterIsInstance<DeviceFragment>().single()

    fun start(bound: Boolean = true) {
        // The base URL returned here is stored as API_BASE_URL and also builds the AGPS file URL.
        val backend = Backend.start()
        MyPreference.user.put("API_BASE_URL", backend)
        WatchGatt.reset()
        WatchGatt.deviceInfo.mAGpsFileUrl = "$backend/agps/r3.bin"
        // Caches and device preferences are cleared before binding, so values from an earlier test
        // do not carry over.
        BleCache.clear()
        MyPreference.device.clear()
        if (bound) BleConnector.setAddress(WatchGatt.deviceInfo.mBleAddress).connect(true)
        // Fetches device info for the cached address before the activity is built; settle lets the
        // reply arrive.
        DeviceInfoChecker.getDeviceInfo(BleCache.mBleMacAddress)
        settle()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
    }

    @After
    fun stop() {
        if (::controller.isInitialized) controller.destroy()
        BleConnector.closeConnection(true)
        // Puts back the three project flags that the tests change.
        ProjectManager.isSupportAppGuide = appGuide
        ProjectManager.isSpecialIdentityCreate = false
        ProjectManager.isForceUpdate = false
    }

    /** Lets the backend's answers, background work and delayed steps come in. */
    fun settle(millis: Long = 100) {
        // 20 rounds of 20 ms real sleep, each followed by millis of looper time: about 400 ms of
        // wall time and 20 × millis of looper time, so 2 s for the default 100.
        repeat(20) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        }
    }

    fun tap(item: DslAdapterItem) {
        // Calls the item's click lambda directly with the root view; this throws if the item has
        // no click handler.
        item.itemClick!!(fragment.rootView)
        settle()
    }

    /**
     * Each call consumes one intent, with plain starts taken before for-result starts.
     */
    fun started(): Intent? = shadowOf(activity).nextStartedActivity ?: shadowOf(activity).nextStartedActivityForResult?.intent

    /** Every screen started since the last call. */
    fun allStarted() = generateSequence { started() }.toList()

    /** The latest toast's text; utilcodex shows its own view. */
    fun toast(): String? = ShadowToast.getLatestToast()?.let {
        // Falls back to the shadow's text when the toast has no custom view or that view has no
        // message TextView.
        it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /**
     * The route is carried in the mArg0 extra; null when nothing was started.
     */
    fun startedRoute() = started()?.getStringExtra("mArg0")

    /**
     * Hidden subtrees contribute nothing, and leaves that are not TextViews are skipped.
     */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Skips dismissed dialogs and takes the latest one still showing.
     */
    private fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    fun dialogTexts() = dialog()?.let { texts(it.window!!.decorView) } ?: emptyList()

    fun clickInDialog(text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.isShown && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // Throws if no dialog is showing or no shown view in it has the text.
        find(dialog()!!.window!!.decorView)!!.performClick()
        settle()
    }
}
