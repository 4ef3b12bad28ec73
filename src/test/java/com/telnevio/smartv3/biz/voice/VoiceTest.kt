/*
 * Robolectric tests of the voice feature from recognition to the watch, with the WatchGatt shadow
 * as the connected watch, the stub backend for product data and AiService as the answering
 * service. AndroidNetworking.mRedirect sends AI calls to AiService. setUp connects the watch,
 * deletes the saved history, gives the served watch an AI key and sets voice mode 0, then clears
 * the watch's received packets so each test sees only its own. voices() decodes those packets into
 * (type, text) pairs; in the assertions 0 is the recognised question and 1 an answer or error.
 * Tests cover answering, error reporting, throttled streaming of answers and the AI key and
 * activation prompts.
 */
package com.telnevio.smartv3.biz.voice

import android.app.Activity
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.telnevio.smartv3.R
import com.telnevio.smartv3.biz.AIWatchFaceManager
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.ui.device.VoiceActivity
import com.telnevio.smartv3.util.MyPreference
import com.telnevio.smartv3.util.showAiKeyPopup
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.ai.AiService
import stubs.backend.Backend
import stubs.watch.WatchGatt
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WatchGatt::class])
class VoiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Preference key holding VoiceManager's history list; setUp removes it so each test starts
     * with no history.
     */
    private val historyKey = VoiceMessage::class.java.name + "_list"

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Same 10 s polling as elsewhere: sleep 5 ms, then idle the main looper so posted work can
     * finish.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "not done" }
            Thread.sleep(5)
            idle()
        }
    }

    /** What the watch was sent for its voice screen: type to text. */
    private fun voices() = WatchGatt.received.filter { it[1].toInt() == BleKey.AUDIO_TEXT.ordinal }
        .map { it[5].toInt() to String(it, 14, it.size - 14) }

    /**
     * Depth-first, in child order; ViewGroup is tested first, and any TextView subclass such as a
     * Button counts as text.
     */
    private fun texts(root: View): List<String> = when (root) {
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        is TextView -> listOf(root.text.toString())
        else -> listOf()
    }

    /** The served products, the R3 watch with this AI key. */
    private fun products(aiKey: String) = ProductManager.putDeviceList(
        JsonParser.parseString(Backend::class.java.getResource("data/devices.json")!!.readText()).asJsonObject
            .getAsJsonArray("66").onEach { if (it.asJsonObject.get("bleName").asString == "R3 Watch") it.asJsonObject.addProperty("aiKey", aiKey) }
    )

    @Before
    fun setUp() {
        Utils.init(app)
        // The shadow's state is reset before the connector is initialised and connected, so the
        // device info it reports is fresh.
        WatchGatt.reset()
        BleConnector.init(app)
        // BleCache is emptied before connecting so whatever it holds afterwards came from this
        // connection.
        BleCache.clear()
        BleConnector.setAddress(WatchGatt.deviceInfo.mBleAddress).connect(true)
        // Idling lets the connection and its first exchange finish before the backend and AI
        // service are set up.
        idle()
        MyPreference.user.put("API_BASE_URL", Backend.start())
        AndroidNetworking.mRedirect = AiService.start()
        MyPreference.user.remove(historyKey)
        // A non-empty key for the served watch lets chat requests go out; products("") later
        // removes it.
        products("local-test")
        VoiceManager.mVoiceMode = 0
        // Cleared last, so packets sent while connecting are not counted by voices().
        WatchGatt.received.clear()
    }

    @After
    fun tearDown() {
        BleConnector.closeConnection(true)
        Backend.stop()
        AiService.stop()
        // Resetting the redirect keeps later tests from sending requests to a stopped service.
        AndroidNetworking.mRedirect = null
    }

    @Test
    fun recognisedQuestionIsAnsweredOnTheWatchInTheHistoryAndAloudOrBecomesAWatchFace() {
        // The screen is built first so its list is showing when the history changes.
        val screen = Robolectric.buildActivity(VoiceActivity::class.java).setup().get()
        val recognition = VoiceManager.startRecognition()
        // A partial result (fin false) is not sent; the first packet the watch gets is the final
        // text.
        recognition.deliver("""{"fin": false, "result": "what time"}""")
        recognition.deliver("""{"fin": true, "result": "what time is it"}""")
        // Status 0 on the last history entry marks the answer as complete.
        await { VoiceManager.getHistory().last().mStatus == 0 }
        val answer = "You asked: what time is it"
        assertEquals(0 to "what time is it", voices().first())
        assertEquals(1 to answer, voices().last())
        assertEquals(listOf(VoiceMessage(1, "what time is it"), VoiceMessage(2, answer)), VoiceManager.getHistory())
        assertEquals(listOf("what time is it", answer), texts(screen.findViewById(R.id.voice_list)))
        // The test fires the speech engine's init listener by hand; the answer is read back as the
        // last spoken text after that.
        shadowOf(DcsTtsPlayer.mTts).onInitListener.onInit(TextToSpeech.SUCCESS)
        idle()
        assertEquals(answer, shadowOf(DcsTtsPlayer.mTts).lastSpokenText)

        // mode 1: what is said is shown on the watch and becomes its watch face
        VoiceManager.mVoiceMode = 1
        WatchGatt.received.clear()
        VoiceManager.startRecognition().deliver("""{"fin": true, "result": "a red sunset"}""")
        // The flag is set synchronously during deliver, before any looper idling.
        assertTrue(AIWatchFaceManager.isSyncAIWatchFace)
        await { !AIWatchFaceManager.isSyncAIWatchFace }
        // In mode 1 only the question reaches the watch and no answer is added to the history; the
        // image goes out as a stream.
        assertEquals(listOf(0 to "a red sunset"), voices())
        // Bytes 1 to 3 of a PNG file are the ASCII letters PNG, so this checks that an image was
        // streamed.
        assertEquals("PNG", String(WatchGatt.stream.toByteArray(), 1, 3))
        assertEquals(2, VoiceManager.getHistory().size)
    }

    @Test
    fun failuresReachTheWatchAsErrors() {
        val recognition = VoiceManager.startRecognition()
        // An empty final result, an error code and a body that is not JSON each send the generic
        // voice_error text as type 1.
        recognition.deliver("""{"fin": true, "result": ""}""")
        recognition.deliver("""{"fin": false, "error": 3}""")
        recognition.deliver("no answer")
        idle()
        val sorry = app.getString(R.string.voice_error)
        assertEquals(listOf(1 to sorry, 1 to sorry, 1 to sorry), voices())

        // the AI service's error body, which also ends the pending answer
        products("")
        recognition.deliver("""{"fin": true, "result": "hello"}""")
        await { VoiceManager.getHistory().last().mStatus == 0 }
        assertEquals(1 to "Incorrect API key provided", voices().last())
        assertEquals(VoiceMessage(2, "Incorrect API key provided"), VoiceManager.getHistory().last())

        // an error body that is no error object gives the HTTP status
        MockWebServer().use { gateway ->
            gateway.enqueue(MockResponse().setResponseCode(502).setBody("Bad gateway"))
            gateway.start(InetAddress.getByName("127.0.0.1"), 0)
            AndroidNetworking.mRedirect = gateway.url("/").toString()
            // doInBackground runs the request on the test thread; the send to the watch waits for
            // the idle that follows.
            OpenAiChatCompletionTask("hello").doInBackground()
        }
        idle()
        // A body that is not an error object gives voice_ai_error filled with the HTTP status
        // code.
        assertEquals(1 to app.getString(R.string.voice_ai_error, "502"), voices().last())
    }

    @Test
    fun answerReachesTheWatchAtMostEvery500msUnder512BytesAndWholeAtTheEnd() {
        AiService.pauseMs = 700
        // The answer is 11 + 601 = 612 bytes; its piece ending after the x's is 311 bytes.
        val question = "x".repeat(300) + " " + "y".repeat(300)
        val answer = "You asked: $question"
        // The stored pending answer (status 1) is the entry the finished text fills in.
        MyPreference.user.put(historyKey, Gson().toJson(listOf(VoiceMessage(1, question), VoiceMessage(2, "", 1))))
        OpenAiChatCompletionTask(question).doInBackground()
        idle()
        // the first piece starts the clock, the last one is over 512 bytes
        assertEquals(listOf("You asked:", "You asked: " + "x".repeat(300), answer).map { 1 to it }, voices())
        assertEquals(VoiceMessage(2, answer), VoiceManager.getHistory().last())

        // quick pieces reach it only whole; a finished last entry is left alone
        AiService.pauseMs = 0
        WatchGatt.received.clear()
        // With no pause between pieces only the whole answer is sent; the history's last entry is
        // already finished, so it stays as it was.
        OpenAiChatCompletionTask("hi").doInBackground()
        idle()
        assertEquals(listOf(1 to "You asked: hi"), voices())
        assertEquals(VoiceMessage(2, answer), VoiceManager.getHistory().last())

        // pieces 300 ms apart reach it as it goes
        AiService.pauseMs = 300
        WatchGatt.received.clear()
        // With pieces 300 ms apart, at least one piece reaches the watch before the whole answer.
        OpenAiChatCompletionTask("what time is it").doInBackground()
        idle()
        val sent = voices()
        assertEquals(1 to "You asked: what time is it", sent.last())
        assertTrue("no piece before the whole", sent.size > 1)
    }

    @Test
    fun voiceRowAsksForAMissingKeyAndItsActivationIsRefused() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The popup shows the missing-key text; texts() reads it from the dialog's view tree.
        showAiKeyPopup(activity)
        assertTrue(app.getString(R.string.ai_key_missing) in texts(ShadowDialog.getLatestDialog().window!!.decorView))

        BleCache.mBleName = "Lux Band"
        // For this watch name the activation check is needed, and the voice service counts as
        // expired.
        assertTrue(ProductManager.isNeedCheckBaiduActiveState && VoiceManager.isExpired)
        var outcome: Boolean? = null
        VoiceManager.checkBaiduAuth(activity, activity.window.decorView) { outcome = it }
        // A spinner dialog stays up while the check runs, and is dismissed once the result
        // arrives.
        assertTrue("spinner", ShadowDialog.getLatestDialog().isShowing)
        await { outcome != null }
        assertEquals(false, outcome)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The refusal also sends this fixed prompt to the watch as type 1, and the expired state
        // is kept.
        assertEquals(1 to "请先到App上激活Voice notes", voices().last())
        assertTrue(VoiceManager.isExpired)
    }
}
