/*
 * Sends JSON POST bodies through one shared OkHttp client and turns each outcome into exactly one
 * call on an HttpCallback, always posted to the main thread. The body map goes through Gson. The
 * answer's "code" decides success, and its "data" is converted to the caller's reflected Type.
 */
package com.telnevio.androidnetworklib.method

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Sends requests with OkHttp. The server answers {"code", "message", "data"}: code 200 is success
 * and data is read as the given type; another code, an HTTP error or no answer is an error.
 */
object HttpMethod {
    /**
     * Built on first use and shared. BleDeviceManager also uses it for plain downloads. It allows
     * 10 s to connect and 30 s between reads.
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Posts the body as JSON; the outcome reaches the callback on the main thread. */
    fun <T> post(url: String, body: Map<String, Any?>, type: Type, callback: HttpCallback<T>) {
        // OkHttp rejects a malformed URL here with IllegalArgumentException.
        val request = try {
            Request.Builder().url(url)
                .post(Gson().toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        } catch (e: IllegalArgumentException) {
            // Even this early failure is posted, so callers see the same threading as for network
            // errors.
            mHandler.post { callback.handleError(e.message ?: url) }
            // Returning skips enqueue, so the callback is called only once.
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mHandler.post { callback.handleError(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The outcome is built on OkHttp's thread and only run on the main thread, which
                // keeps parsing and Gson work off the UI.
                val outcome: () -> Unit = try {
                    // `use` closes the response once the body is read. A body that is not a JSON
                    // object throws, and the catch handles it.
                    val answer = response.use { JsonParser.parseString(it.body?.string() ?: "").asJsonObject }
                    // Without a "code" field the HTTP status stands in. For example, an answer
                    // with no "code" sent with HTTP 200 counts as 200.
                    val code = answer.get("code")?.asInt ?: response.code
                    // Both must hold: {"code":500} on HTTP 200 fails, and so does {"code":200} on
                    // HTTP 404.
                    if (code != 200 || !response.isSuccessful) {
                        val message = answer.get("message")?.asString ?: "HTTP ${response.code}"
                        ({ callback.handleError(message) })
                    } else {
                        // A JSON null counts as missing, so handleResponse gets null and the
                        // default callback reports "no data".
                        val data = answer.get("data")?.takeUnless { it.isJsonNull }
                        val result: T? = data?.let { Gson().fromJson<T>(it, type) }
                        ({ callback.handleResponse(result) })
                    }
                } catch (e: Exception) {
                    // A failed HTTP status outranks the parse error. For example, an HTML 502 page
                    // reports "HTTP 502".
                    val message = if (response.isSuccessful) e.message ?: e.toString() else "HTTP ${response.code}"
                    ({ callback.handleError(message) })
                }
                mHandler.post(outcome)
            }
        })
    }
}
