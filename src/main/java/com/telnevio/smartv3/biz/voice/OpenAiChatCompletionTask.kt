/*
 * Asks the OpenAI chat completions endpoint for an answer to the query on a background thread and
 * streams that answer out as it arrives. doInBackground posts the request synchronously, then
 * reads the server-sent event stream line by line. Each event's data is either a delta that is
 * appended to sb or the end marker. The growing text goes to the watch over BLE and into the
 * stored VoiceMessage list, where it fills the status-1 placeholder left by RealTimeDownloader.
 * When the stream ends, the text is also played by DcsTtsPlayer and the placeholder is marked
 * complete.
 */
package com.telnevio.smartv3.biz.voice

import android.text.TextUtils
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.telnevio.smartv3.biz.ai.AIBase
import com.telnevio.smartv3.biz.ai.AIError
import com.telnevio.smartv3.biz.ai.SSE
import com.telnevio.smartv3.biz.ai.completion.chat.ChatCompletionResult
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.util.MyPreference
import com.telnevio.smartv3.util.getErrorAsObject
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleVoice
import java.io.BufferedReader
import java.io.InterruptedIOException

class OpenAiChatCompletionTask(private val query: String) : ThreadUtils.SimpleTask<Void>() {

    override fun doInBackground(): Void? {
        LogUtils.d("VoiceManager openAiChatCompletion -> $query")
        // executeForOkHttpResponse blocks this worker thread until the response headers arrive;
        // the body is read incrementally below.
        val response = AndroidNetworking.post("https://api.openai.com/v1/chat/completions")
            .setContentType("application/json")
            .addHeaders("Authorization", "Bearer ${ProductManager.aiKey}")
            .addByteBody(VoiceManager.getChatCompletionsJson(query).toByteArray())
            .setPriority(Priority.LOW)
            .setTag("openAiChatCompletion")
            .build().executeForOkHttpResponse()
        try {
            val code = response?.okHttpResponse?.code
            val responseBody = response?.okHttpResponse?.body
            // Any status other than 200 takes this path. The body is parsed as AIBase to get its
            // error, falling back to an AIError built from the code. An empty body is only logged.
            if (code != 200) {
                val error = responseBody?.string()
                if (!TextUtils.isEmpty(error)) {
                    VoiceManager.handleAiError(error!!.getErrorAsObject(AIBase::class.java)?.error
                        ?: AIError(code.toString()))
                }
                LogUtils.d("VoiceManager openAiChatCompletion -> code:${code}, error:$error")
                return null
            }
            // The body is read as a character stream so each chunk is handled as soon as its line
            // arrives, not after the whole answer.
            val reader = BufferedReader(responseBody!!.charStream())
            var line = reader.readLine()
            var sse: SSE? = null
            val sb = StringBuilder()
            // Starting the clock here means the first BLE update waits until more than 500 ms
            // after the headers arrived.
            var lastTime: Long = System.currentTimeMillis()
            // Server-sent events: "data:" lines carry the payload, a blank line ends the event.
            while (line != null) {
                LogUtils.d("VoiceManager openAiChatCompletion -> $line")
                if (line.startsWith("data:")) {
                    // Keeps the text after "data:" and trims leading and trailing characters up to
                    // and including space. If an event has several data lines, only the last one
                    // survives.
                    sse = SSE(line.substring(5).trim { it <= ' ' })
                } else if (line == "" && sse != null) {
                    if (sse.isDone) {
                        // Unlike the throttled updates, this final send has no size or timing
                        // check, so the watch receives the complete text.
                        BleConnector.sendObject(
                            BleKey.AUDIO_TEXT,
                            BleKeyFlag.UPDATE,
                            BleVoice(
                                1,
                                System.currentTimeMillis(),
                                sb.toString()
                            )
                        )
                        DcsTtsPlayer.play(sb.toString())
                        val user = MyPreference.user
                        // The list is re-read from preferences on every pass; a missing value or
                        // any parse failure yields an empty list.
                        val voiceMessages = try {
                            JsonParser.parseString(
                                user.getString(VoiceMessage::class.java.name + "_list")
                            ).asJsonArray.map { Gson().fromJson(it, VoiceMessage::class.java) }
                        } catch (e: Exception) {
                            emptyList<VoiceMessage>()
                        }.toMutableList()
                        val last = voiceMessages.last()
                        // Only a placeholder still in status 1 is overwritten; setting it to 0
                        // marks the answer complete.
                        if (last.mStatus == 1) {
                            last.mStatus = 0
                            last.mContent = sb.toString()
                            MyPreference.user.put(
                                VoiceMessage::class.java.name + "_list",
                                Gson().toJson(voiceMessages)
                            )
                            VoiceManager.postEvent("SEND_VOICE")
                        }
                        // Stops reading even if more lines follow; the finally block then closes
                        // the body.
                        break
                    } else {
                        val chunk =
                            Gson().fromJson(sse.data, ChatCompletionResult::class.java)
                        // Only the first choice's delta is used; for example, deltas "Hel" then
                        // "lo" leave sb as "Hello".
                        sb.append(chunk.choices[0].delta.content)
                        val bleVoice = BleVoice(
                            1,
                            System.currentTimeMillis(),
                            sb.toString()
                        )
                        // Only forward to the watch while the text fits and no more than every 500 ms.
                        if (sb.toString().toByteArray().size < 512) {
                            // lastTime is reset only after a send, so this fires when more than
                            // 500 ms passed since the previous send.
                            if (System.currentTimeMillis() - lastTime > 500) {
                                BleConnector.sendObject(
                                    BleKey.AUDIO_TEXT,
                                    BleKeyFlag.UPDATE,
                                    bleVoice
                                )
                                lastTime = System.currentTimeMillis()
                            }

                        }
                        val user = MyPreference.user
                        val voiceMessages = try {
                            JsonParser.parseString(
                                user.getString(VoiceMessage::class.java.name + "_list")
                            ).asJsonArray.map { Gson().fromJson(it, VoiceMessage::class.java) }
                        } catch (e: Exception) {
                            emptyList<VoiceMessage>()
                        }.toMutableList()
                        val last = voiceMessages.last()
                        // Rewriting the placeholder on each chunk lets listeners of SEND_VOICE
                        // show the partial answer.
                        if (last.mStatus == 1) {
                            last.mContent = sb.toString()
                            MyPreference.user.put(
                                VoiceMessage::class.java.name + "_list",
                                Gson().toJson(voiceMessages)
                            )
                            VoiceManager.postEvent("SEND_VOICE")
                        }
                    }
                    // Clearing sse means a second blank line with no new data line is ignored.
                    sse = null
                }
                line = reader.readLine()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Timeouts and interruptions, such as SocketTimeoutException, which is an
            // InterruptedIOException, are only logged; other failures are also shown as a toast.
            if (e !is InterruptedIOException) {
                ToastUtils.showLong(e.message)
            }
            LogUtils.d("VoiceManager openAiChatCompletion -> error:${e.message}")
        } finally {
            // Because this runs in finally, it also runs after the early return on a non-200
            // status.
            response?.okHttpResponse?.body?.close()
        }
        return null
    }

    override fun onSuccess(result: Void?) {

    }

}
