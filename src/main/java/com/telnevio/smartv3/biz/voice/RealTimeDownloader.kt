/*
 * Receives results from the Baidu real-time speech recognizer and routes the final recognized
 * text. In voice mode 1, the text goes to VoiceManager.sendMsg and AIWatchFaceManager.start.
 * Otherwise, it is echoed to the watch, stored as a user message followed by an empty answer
 * placeholder, and passed to VoiceManager.voiceQuery. An empty final result, an error result and a
 * connection failure all end in VoiceManager.sendError.
 */
package com.telnevio.smartv3.biz.voice

import android.text.TextUtils
import com.baidu.ai.speech.realtime.full.download.Result
import com.baidu.ai.speech.realtime.full.download.SimpleDownloader
import com.bestmafen.baseble.util.BleLog
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.telnevio.smartv3.biz.AIWatchFaceManager
import com.telnevio.smartv3.util.MyPreference
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleVoice

internal class RealTimeDownloader : SimpleDownloader() {
    override fun onFailure(reason: String) {
        BleLog.d("VoiceManager onFailure -> $reason")
        ToastUtils.showLong(reason)
        VoiceManager.sendError()
    }

    override fun onMessage(result: Result) {
        BleLog.d("VoiceManager onMessage -> ${result.orignalJsonStr}")
        // Partial results are only logged; only a final result carries text onward.
        if (result.isFin) {
            val text = result.result
            if (!TextUtils.isEmpty(text)) {
                if (VoiceManager.mVoiceMode == 1) {
                    VoiceManager.sendMsg(text)
                    AIWatchFaceManager.start(text)
                } else {
                    // The BleVoice first argument is 0 here, while OpenAiChatCompletionTask sends
                    // answer text with 1.
                    BleConnector.sendObject(
                        BleKey.AUDIO_TEXT,
                        BleKeyFlag.UPDATE,
                        BleVoice(
                            0,
                            System.currentTimeMillis(),
                            text
                        )
                    )
                    val user = MyPreference.user
                    val voiceMessages = try {
                        JsonParser.parseString(
                            user.getString(VoiceMessage::class.java.name + "_list")
                        ).asJsonArray.map { Gson().fromJson(it, VoiceMessage::class.java) }
                    } catch (e: Exception) {
                        emptyList<VoiceMessage>()
                    }.toMutableList()
                    voiceMessages.add(
                        VoiceMessage(
                            userType = 1,
                            mContent = text
                        )
                    )
                    // Placeholder for the answer, filled in while it is being received.
                    voiceMessages.add(
                        VoiceMessage(
                            userType = 2,
                            mContent = "",
                            mStatus = 1
                        )
                    )
                    // The list is saved before voiceQuery is called, so the placeholder already
                    // exists when answer chunks arrive.
                    MyPreference.user.put(
                        VoiceMessage::class.java.name + "_list",
                        Gson().toJson(voiceMessages)
                    )
                    VoiceManager.postEvent("SEND_VOICE")
                    VoiceManager.voiceQuery(text)
                }
            } else {
                VoiceManager.sendError()
            }
        } else if (result.isError) {
            VoiceManager.sendError()
        }
    }
}
