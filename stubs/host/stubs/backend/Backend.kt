// STAND-IN for the app's backend (Api.BASE_URL), a server that can't be had here. A small HTTP
// server on 127.0.0.1 that answers the app's requests from its own data files in data/ (firmware
// versions, the device list with each product's flags, language packs, app notices, files),
// working each answer out from the request; a speech token (activation) it always refuses, as a
// licence server does. Backend.start() returns the URL for the app's
// API_BASE_URL user setting.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telnevio.smartv3.biz.voice.VoiceManager
import com.telnevio.smartv3.network.Api
import com.telnevio.smartv3.network.BleFirmwareCheck
import com.telnevio.smartv3.network.GetDeviceListObject
import com.telnevio.smartv3.network.RequestCommonMethod
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress

object Backend {
    private var mServer: MockWebServer? = null

    /** The watches the app told about, by MAC address. */
    val devices = HashMap<String, JsonObject>()

    /** Starts the server, if it isn't running; returns its base URL. */
    @Synchronized
    fun start(): String {
        val server = mServer ?: MockWebServer().also {
            it.dispatcher = Answers
            it.start(InetAddress.getByName("127.0.0.1"), 0)
            mServer = it
        }
        return server.url("/").toString().removeSuffix("/")
    }

    @Synchronized
    fun stop() {
        mServer?.shutdown()
        mServer = null
        devices.clear()
    }

    private fun data(name: String): JsonElement =
        JsonParser.parseString(Backend::class.java.getResource("data/$name")!!.readText())

    /** Version strings compared part by part: "1.0.10" is newer than "1.0.9". */
    private fun newer(a: String, b: String): Boolean {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }

    private fun ok(data: Any?) = MockResponse().setBody(Gson().toJson(mapOf("code" to 200, "message" to "success", "data" to data)))

    private fun refuse(code: Int, message: String) =
        MockResponse().setResponseCode(code).setBody(Gson().toJson(mapOf("code" to code, "message" to message)))

    private object Answers : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val path = request.requestUrl?.encodedPath ?: "/"
            val base = request.requestUrl!!.resolve("/")!!.toString().removeSuffix("/")
            if (request.method == "GET") {
                val file = Backend::class.java.getResource("data/files$path") ?: return refuse(404, "no file $path")
                return MockResponse().setBody(Buffer().write(file.readBytes()))
            }
            val body = try {
                JsonParser.parseString(request.body.readUtf8()).asJsonObject
            } catch (e: Exception) {
                JsonObject()
            }
            fun text(key: String) = body.get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""
            val project = text(Api.PROJECT_ID)
            val products = data("devices.json").asJsonObject.getAsJsonArray(project)
                ?: return refuse(404, "unknown project $project")
            val name = text(Api.BLE_NAME)
            val required = when (path) {
                GetDeviceListObject.URL, RequestCommonMethod.APP_CHECK -> listOf()
                RequestCommonMethod.UPDATE_DEVICE_INFO -> listOf(Api.MAC_ADDRESS, Api.BLE_NAME)
                else -> listOf(Api.BLE_NAME)
            }
            required.firstOrNull { text(it).isEmpty() }?.let { return refuse(400, "$it is required") }
            fun ofWatch(file: String) = data(file).asJsonArray.map { it.asJsonObject }
                .filter { it.get("bleName").asString == name && it.get("projectId").asString == project }

            return when (path) {
                GetDeviceListObject.URL -> ok(products)
                RequestCommonMethod.UPDATE_DEVICE_INFO -> ok(body.also { devices[text(Api.MAC_ADDRESS)] = it })
                BleFirmwareCheck.URL -> {
                    val running = text(BleFirmwareCheck.FLAG)
                    val newest = ofWatch("firmware.json").maxWithOrNull { a, b ->
                        if (newer(a.get("version").asString, b.get("version").asString)) 1 else -1
                    }
                    ok(newest?.takeIf { newer(it.get("version").asString, running) }?.let {
                        mapOf(
                            "flag" to if (newer(it.get("minVersion").asString, running)) 1 else 0,
                            "fileName" to it.get("fileName").asString,
                            "fileUrl" to "$base/firmware/${it.get("fileName").asString}",
                        )
                    })
                }
                RequestCommonMethod.LANGUAGE_LIST -> {
                    val installed = body.get(Api.LANGUAGE_PACK_VERSION)?.asInt ?: 0
                    ok(ofWatch("languages.json").filter { it.get("version").asInt > installed }.map {
                        it.deepCopy().apply { addProperty("fileUrl", "$base/language/${it.get("fileName").asString}") }
                    })
                }
                RequestCommonMethod.APP_CHECK -> ok(data("notices.json").asJsonArray.map { it.asJsonObject }.filter {
                    it.get("projectId").asString == project && it.get("appPlatform").asString == text(Api.APP_PLATFORM) &&
                        (it.get("belowVersion")?.let { below -> newer(below.asString, text(Api.APP_VERSION)) } ?: true)
                }.map { it.get("message").asString })
                RequestCommonMethod.WATCH_FACE_INFO -> {
                    val categories = products.map { it.asJsonObject }.firstOrNull { it.get("bleName").asString == name }
                        ?.getAsJsonArray("watchFaceCategories") ?: JsonArray()
                    ok(mapOf("total" to categories.sumOf { it.asJsonObject.get("count").asInt }, "categories" to categories))
                }
                VoiceManager.TOKEN_URL -> refuse(403, "The speech service is not activated for $name")
                else -> refuse(404, "no such request $path")
            }
        }
    }
}
