/*
 * Robolectric tests of the custom noise-cancelling screen against the simulated earbud from
 * Earbuds. setUp resets the earbud, then connects and binds it, so each ear starts at 300 of at
 * most 900. Values change by dragging a RulerView or by typing in an edit popup, and are sent when
 * the screen closes. The tests close it with pause, stop and destroy, then idle, and read the
 * result from the earbud's voice modes and from JLDeviceManager.mVoiceMode. `screen` holds the
 * controller so tearDown can close any screen a test left open.
 */
package com.telnevio.smartv3.otherdevice.jl

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.jieli.bluetooth.bean.base.VoiceMode
import com.jieli.bluetooth.bean.response.ADVInfoResponse
import com.telnevio.smartv3.R
import com.telnevio.smartv3.otherdevice.jl.Earbuds.earbud
import com.telnevio.smartv3.otherdevice.jl.Earbuds.idle
import com.telnevio.smartv3.otherdevice.jl.Earbuds.toast
import com.telnevio.smartv3.otherdevice.jl.device.JLDeviceManager
import com.telnevio.smartv3.otherdevice.jl.sound.CustomAncActivity
import com.telnevio.smartv3.otherdevice.jl.view.RulerView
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CustomAncActivityTest {
    private var screen: ActivityController<CustomAncActivity>? = null

    /** Noise cancelling: each ear 300 of at most 900, as the bound, connected earbud reports it. */
    @Before
    fun setUp() {
        // Reset comes first so the earbud starts unconnected, unbound and with no voice mode
        // known.
        Earbuds.reset()
        Earbuds.bind()
        // Idling delivers the binding's replies, including the voice mode the tests expect.
        idle()
    }

    @After
    fun tearDown() {
        // screen is null once a test has closed its own screen, so nothing is closed twice.
        screen?.pause()?.stop()?.destroy()
    }

    private fun open(): CustomAncActivity {
        screen = Robolectric.buildActivity(CustomAncActivity::class.java).setup()
        return screen!!.get()
    }

    private fun CustomAncActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Drags the ruler by [value] (the ruler's scale limit is 400: 40 a short tick of 10 dp). */
    private fun RulerView.drag(value: Int) {
        // Value over 40 gives ticks, times 10 dp, times density in px: 100 at density 1 is 2.5
        // ticks, 25 px.
        val px = value * 10 * resources.displayMetrics.density / 40
        val time = SystemClock.uptimeMillis()
        // Moving the finger left by px from x = 200 is the direction that raises the value in
        // these tests.
        listOf(MotionEvent.ACTION_DOWN to 200f, MotionEvent.ACTION_MOVE to 200f - px, MotionEvent.ACTION_UP to 200f - px).forEach {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state.
            dispatchTouchEvent(MotionEvent.obtain(time, time, it.first, it.second, 10f, 0))
        }
    }

    /**
     * Flattens a view tree into its leaf views, so a popup's EditText and buttons can be found.
     */
    private fun views(root: View): List<View> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    /** Types [value] into the edit popup of that ear and confirms it. */
    private fun CustomAncActivity.type(editId: Int, value: String) {
        // Opens the popup for the ear whose edit view is passed.
        onShowInputValue(findViewById(editId))
        val popup = views(ShadowDialog.getLatestDialog().window!!.decorView)
        popup.filterIsInstance<EditText>().first().setText(value)
        // The confirm button is picked by its text, and idling lets the result reach the screen.
        popup.filterIsInstance<Button>().first { it.text == "Confirm" }.performClick()
        idle()
    }

    @Test
    fun rulersAndTypedGainsAreSentToTheEarbudOnLeaving() {
        // The bound earbud reports mode 1, the mode this screen edits.
        assertEquals(1, JLDeviceManager.mVoiceMode?.mode)
        val activity = open()
        assertEquals("Left ear noise cancelling", activity.text(R.id.tv_modify_voice_left))
        assertEquals("300", activity.text(R.id.tv_modify_voice_left_value))
        assertEquals("300", activity.text(R.id.tv_modify_voice_right_value))

        // the ruler starts at 400 (300 rounded up to 200s)
        activity.findViewById<RulerView>(R.id.ruler_modify_voice_left).drag(100)
        assertEquals("500", activity.text(R.id.tv_modify_voice_left_value))
        // A typed 650 shows as 800, the next multiple of 200.
        activity.type(R.id.iv_modify_voice_edit_right, "650")
        assertEquals("800", activity.text(R.id.tv_modify_voice_right_value))

        screen!!.pause().stop().destroy()
        screen = null
        idle()
        val mode = earbud.voiceModes.first { it.mode == 1 }
        // The values are sent only as the screen closes; both the earbud's mode 1 and the cached
        // mode hold them.
        assertEquals(500 to 800, mode.leftCurVal to mode.rightCurVal)
        assertEquals(500 to 800, JLDeviceManager.mVoiceMode!!.leftCurVal to JLDeviceManager.mVoiceMode!!.rightCurVal)
    }

    @Test
    fun aModeAskedForOnOpeningFillsTheScreenAndAnEarNeverShownKeepsItsGain() {
        JLDeviceManager.updateBoundDevice(ADVInfoResponse(3))
        // With no mode cached, the screen asks the earbud for it on opening, and the idle delivers
        // the answer.
        JLDeviceManager.mVoiceMode = null
        val activity = open()
        idle()
        assertEquals("300", activity.text(R.id.tv_modify_voice_left_value))
        // The right value stays empty for this bound device type, and its gain is sent back
        // unchanged as 300.
        assertEquals("a neck headset's right ear", "", activity.text(R.id.tv_modify_voice_right_value))

        screen!!.pause().stop().destroy()
        screen = null
        idle()
        val mode = earbud.voiceModes.first { it.mode == 1 }
        assertEquals(300 to 300, mode.leftCurVal to mode.rightCurVal)
    }

    @Test
    fun rulerValuesSnapTo100AndStopAtTheMaximumWithATip() {
        val activity = open()
        val ruler = activity.findViewById<RulerView>(R.id.ruler_modify_voice_left)
        // Drags land on multiples of 100, and dragging far past the top stops at 900 with a tip
        // toast.
        ruler.drag(-60)
        assertEquals("300", activity.text(R.id.tv_modify_voice_left_value))
        ruler.drag(20)
        assertEquals("400", activity.text(R.id.tv_modify_voice_left_value))
        ruler.drag(2000)
        assertEquals("900", activity.text(R.id.tv_modify_voice_left_value))
        assertEquals("That is the maximum", toast())
    }

    @Test
    fun typedGainsRoundUpTo200AndSkipTheSnapOnce() {
        val activity = open()
        // 410 rounds up to 600; isLeftEdit is cleared again after the typed value is applied.
        activity.type(R.id.iv_modify_voice_edit_left, "410")
        assertEquals("600", activity.text(R.id.tv_modify_voice_left_value))
        assertFalse(activity.isLeftEdit)

        // A typed value above the top is cut to 900, with the same toast as the ruler.
        activity.type(R.id.iv_modify_voice_edit_right, "2000")
        assertEquals("900", activity.text(R.id.tv_modify_voice_right_value))
        assertEquals("That is the maximum", toast())

        // Empty input leaves the popup open and the shown value unchanged.
        activity.type(R.id.iv_modify_voice_edit_right, "")
        assertTrue("empty input keeps the popup open", ShadowDialog.getLatestDialog().isShowing)
        assertEquals("900", activity.text(R.id.tv_modify_voice_right_value))
    }

    @Test
    fun modeOffOrUnknownClosesTheScreen() {
        // Mode 0 closes the screen as it opens and shows a toast.
        JLDeviceManager.mVoiceMode = VoiceMode(0, 0, 0, 0, 0)
        assertTrue(open().isFinishing)
        assertEquals("Noise control is off", toast())
        // The finishing screen is destroyed here so that the second open starts a new one;
        // tearDown closes that one.
        screen!!.destroy()

        // A mode number the screen does not know also closes it.
        JLDeviceManager.mVoiceMode = VoiceMode(7, 900, 900, 0, 0)
        assertTrue(open().isFinishing)
        assertEquals("Unknown mode", toast())
    }
}
