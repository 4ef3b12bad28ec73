package com.telnevio.smartv3.biz.voice

import android.app.Activity
import android.view.View
import com.baidu.ai.speech.realtime.full.download.SimpleDownloader
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.telnevio.androidnetworklib.method.HttpMethod
import com.telnevio.smartv3.R
import com.telnevio.smartv3.biz.ai.AIError
import com.telnevio.smartv3.biz.voice.dcs.DcsToken
import com.telnevio.smartv3.network.Api
import com.telnevio.smartv3.pop.LoadPopup
import com.telnevio.smartv3.util.MyPreference
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleVoice
import com.telnevio.smartv3.util.postEvent as post

/**
 * The voice assistant: a recognised question goes to the AI chat and its answer to the watch, the
 * history and the speaker; the speech service needs a token from the app's server.
 */
object VoiceManager {
    /** The speech token (activation) request on the app's server. */
    const val TOKEN_URL = "/voice/token"
    private const val MODEL = "gpt-4o-mini"
    private val HISTORY_KEY = VoiceMessage::class.java.name + "_list"

    /** 0: a question goes to the AI chat; 1: what is said becomes an AI watch face. */
    var mVoiceMode = 0

    /** A new recognition: the speech service hands its results to it. */
    fun startRecognition(): SimpleDownloader = RealTimeDownloader()

    /** Shows what the user said on the watch. */
    fun sendMsg(text: String) = send(0, text)

    /** Tells the watch that the assistant failed, with message or a general one. */
    fun sendError(message: String? = null) = send(1, message ?: StringUtils.getString(R.string.voice_error))

    private fun send(type: Int, text: String) =
        BleConnector.sendObject(BleKey.AUDIO_TEXT, BleKeyFlag.UPDATE, BleVoice(type, System.currentTimeMillis(), text))

    fun postEvent(tag: String) = post(tag)

    /** Asks the AI chat off the main thread; the answer streams to the watch and the history. */
    fun voiceQuery(text: String) = ThreadUtils.executeByIo(OpenAiChatCompletionTask(text))

    /** The AI service refused: the watch gets its message and the pending answer ends with it. */
    fun handleAiError(error: AIError) {
        val message = error.message ?: StringUtils.getString(R.string.voice_ai_error, error.code)
        sendError(message)
        val messages = getHistory()
        messages.lastOrNull()?.takeIf { it.mStatus == 1 }?.let {
            it.mStatus = 0
            it.mContent = message
            MyPreference.user.put(HISTORY_KEY, Gson().toJson(messages))
            postEvent("SEND_VOICE")
        }
    }

    /** The stored conversation, oldest first. */
    fun getHistory(): MutableList<VoiceMessage> = try {
        JsonParser.parseString(MyPreference.user.getString(HISTORY_KEY)).asJsonArray
            .map { Gson().fromJson(it, VoiceMessage::class.java) }.toMutableList()
    } catch (e: Exception) {
        mutableListOf()
    }

    /** The body of a streamed chat completion for one question. */
    fun getChatCompletionsJson(query: String): String = Gson().toJson(
        mapOf("model" to MODEL, "stream" to true, "messages" to listOf(mapOf("role" to "user", "content" to query)))
    )

    /** No speech token is stored, or it has run out. */
    val isExpired: Boolean
        get() {
            val token = try {
                Gson().fromJson(MyPreference.user.getString(DcsToken::class.java.name), DcsToken::class.java)
            } catch (e: Exception) {
                null
            } ?: return true
            return System.currentTimeMillis() - token.timestamp >= token.expiresIn * 1000
        }

    /** Asks the server for a new speech token while a spinner shows; callback gets whether one came. */
    fun checkBaiduAuth(activity: Activity, view: View, callback: (Boolean) -> Unit) {
        val popup = LoadPopup(activity).also { it.showAlignBottom(view) }
        HttpMethod.post(
            Api.BASE_URL + TOKEN_URL, mapOf(
                Api.BLE_NAME to BleCache.mBleName,
                Api.MAC_ADDRESS to BleCache.mBleMacAddress,
                Api.PROJECT_ID to Api.DEFAULT_PROJECT_ID,
            ), DcsToken::class.java, RefreshTokenCallback {
                popup.dismiss()
                callback(it)
            }
        )
    }
}
