/*
 * Turns spoken text into a watch face. An image request runs on an IO thread, and its base64 image
 * is decoded and streamed to the watch as a WATCH_FACE stream. A BLE callback is registered only
 * for the stream and ends the job on completion, failure or timeout. Only finish clears the busy
 * flag, unregisters the callback and reports errors to the watch through VoiceManager.
 */
package com.telnevio.smartv3.biz

import android.util.Base64
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.telnevio.smartv3.biz.ai.AIBase
import com.telnevio.smartv3.biz.voice.VoiceManager
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.util.getErrorAsObject
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import java.io.IOException

/**
 * Makes a watch face from what the user said: the AI service draws it, and it streams to the watch
 * as a face file. Other faces wait while isSyncAIWatchFace.
 */
object AIWatchFaceManager {
    /**
     * Written from the caller's thread and from task and BLE callbacks, so each read sees the
     * latest value.
     */
    @Volatile
    var isSyncAIWatchFace = false
        private set

    private val mCallback = object : BleHandleCallback {
        override fun onStreamProgress(status: Boolean, errorCode: Int, total: Int, completed: Int) {
            // Ends on the first failure report or once completed reaches total. For example, total
            // 4096 and completed 4096 gives finish(null). A false status gives a message with
            // errorCode.
            if (!status || completed >= total) finish(if (status) null else "watch face not taken ($errorCode)")
        }

        override fun onCommandSendTimeout(bleKey: BleKey, bleKeyFlag: BleKeyFlag) {
            // Only a timeout of the face stream ends the job; timeouts of other keys pass by.
            if (bleKey == BleKey.WATCH_FACE) finish("watch face not taken")
        }
    }

    fun start(text: String) {
        // A request made while one is running is dropped, not queued.
        if (isSyncAIWatchFace) return
        isSyncAIWatchFace = true
        ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<ByteArray>() {
            // Blocks on the IO thread. Any exception thrown here reaches onFail.
            override fun doInBackground(): ByteArray {
                val response = AndroidNetworking.post("https://api.openai.com/v1/images/generations")
                    .setContentType("application/json")
                    .addHeaders("Authorization", "Bearer ${ProductManager.aiKey}")
                    .addByteBody(Gson().toJson(mapOf("prompt" to text, "size" to "256x256", "response_format" to "b64_json")).toByteArray())
                    .setPriority(Priority.LOW)
                    .setTag("aiWatchFace")
                    .build().executeForOkHttpResponse()
                // With no OkHttp response, the networking library's own error is thrown.
                val http = response.okHttpResponse ?: throw response.error!!
                val body = http.body?.string() ?: ""
                // A non-200 answer uses the service's error message when its body parses as
                // AIBase, else a text such as "HTTP 401".
                if (http.code != 200) throw IOException(body.getErrorAsObject(AIBase::class.java)?.error?.message ?: "HTTP ${http.code}")
                // Takes the first image. A missing or empty "data" array throws into onFail.
                val image = JsonParser.parseString(body).asJsonObject.getAsJsonArray("data")[0].asJsonObject
                // The request asked for b64_json, so the image arrives inline and is decoded to
                // raw bytes here.
                return Base64.decode(image.get("b64_json").asString, Base64.DEFAULT)
            }

            override fun onSuccess(result: ByteArray) {
                // With the watch unavailable, the job ends without an error sent to the watch.
                if (!BleConnector.isAvailable()) return finish(null)
                // Registered before sending so that no progress report is missed.
                BleConnector.addHandleCallback(mCallback)
                BleConnector.sendStream(BleKey.WATCH_FACE, result, 0)
            }

            // A throwable with a null message becomes finish(null), so the watch is sent no error.
            override fun onFail(t: Throwable) = finish(t.message)
        })
    }

    /** The face reached the watch (error null) or failed; the watch is told a failure. */
    private fun finish(error: String?) {
        BleConnector.removeHandleCallback(mCallback)
        isSyncAIWatchFace = false
        error?.let { VoiceManager.sendError(it) }
    }
}
