// STAND-IN for Fast Android Networking (com.androidnetworking), which no registry serves: a POST
// built step by step and run on the caller's thread with OkHttp. mRedirect (a base URL) sends every
// request to that server instead of the one named, keeping path and query; without it only
// requests to this machine go out, so no run reaches an outside address.
package com.androidnetworking

import com.androidnetworking.common.Priority
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

object AndroidNetworking {
    /** The server that takes every request, e.g. "http://127.0.0.1:8080"; null keeps the named one. */
    @Volatile
    var mRedirect: String? = null

    private val client by lazy { OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build() }

    fun post(url: String) = PostRequestBuilder(url)

    class PostRequestBuilder(private val url: String) {
        private val mHeaders = mutableListOf<Pair<String, String>>()
        private var mContentType: String? = null
        private var mBody = ByteArray(0)
        private var mTag: Any? = null

        fun setContentType(contentType: String) = apply { mContentType = contentType }

        fun addHeaders(name: String, value: String) = apply { mHeaders += name to value }

        fun addByteBody(body: ByteArray) = apply { mBody = body }

        /** One request at a time on the caller's thread: there is no queue for it to order. */
        fun setPriority(priority: Priority) = this

        fun setTag(tag: Any) = apply { mTag = tag }

        fun build() = ANRequest { redirect ->
            var target = url.toHttpUrl()
            redirect?.toHttpUrl()?.let { target = target.newBuilder().scheme(it.scheme).host(it.host).port(it.port).build() }
            if (target.host != "127.0.0.1" && target.host != "localhost") throw IOException("${target.host} is not reachable from here")
            Request.Builder().url(target).tag(mTag).post(mBody.toRequestBody(mContentType?.toMediaTypeOrNull()))
                .apply { mHeaders.forEach { addHeader(it.first, it.second) } }.build()
        }
    }

    class ANRequest(private val request: (String?) -> Request) {
        /** Runs the request; when it can't be sent, okHttpResponse is null and error says why. */
        fun executeForOkHttpResponse(): ANResponse = try {
            ANResponse(client.newCall(request(mRedirect)).execute(), null)
        } catch (e: IOException) {
            ANResponse(null, e)
        }
    }

    class ANResponse(val okHttpResponse: Response?, val error: IOException?)
}
