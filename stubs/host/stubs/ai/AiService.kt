// STAND-IN for the AI service (api.openai.com: chat completions, image generations), an outside
// server: a small HTTP server on 127.0.0.1 for AndroidNetworking.mRedirect. A chat streams its
// answer, worked out from the last question ("You asked: " and the question, a word an event), as
// server-sent events ending in [DONE]; an image is a PNG in a colour worked out from the prompt.
// A request without a key is refused (401) with the service's error body.
package stubs.ai

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.Executors
import javax.imageio.ImageIO

object AiService {
    /** The pause before each streamed event, as a slow answer has. */
    @Volatile
    var pauseMs = 0L
    private var mServer: HttpServer? = null

    /** Starts the server, if it isn't running; returns its base URL. */
    @Synchronized
    fun start(): String {
        val server = mServer ?: HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).also {
            it.createContext("/") { exchange -> exchange.use(::answer) }
            it.executor = Executors.newCachedThreadPool()
            it.start()
            mServer = it
        }
        return "http://127.0.0.1:${server.address.port}"
    }

    @Synchronized
    fun stop() {
        mServer?.stop(0)
        mServer = null
        pauseMs = 0
    }

    private fun error(message: String, code: String) = mapOf("error" to mapOf("message" to message, "type" to "invalid_request_error", "code" to code))

    private fun send(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(exchange: HttpExchange) {
        val key = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
        if (key.isNullOrEmpty()) return send(exchange, 401, error("Incorrect API key provided", "invalid_api_key"))
        val request = try {
            JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
        } catch (e: Exception) {
            JsonObject()
        }
        when (exchange.requestURI.path) {
            "/v1/chat/completions" -> {
                val question = request.getAsJsonArray("messages")?.lastOrNull { it.asJsonObject.get("role").asString == "user" }
                    ?.asJsonObject?.get("content")?.asString
                    ?: return send(exchange, 400, error("messages must hold a question", "invalid_messages"))
                exchange.responseHeaders.add("Content-Type", "text/event-stream")
                exchange.sendResponseHeaders(200, 0)
                val out = exchange.responseBody.writer().apply { flush() }
                fun event(data: String) {
                    Thread.sleep(pauseMs)
                    out.write("data: $data\n\n")
                    out.flush()
                }
                fun piece(delta: Map<String, String>, finish: String? = null) =
                    Gson().toJson(mapOf("choices" to listOf(mapOf("index" to 0, "delta" to delta, "finish_reason" to finish))))
                "You asked: $question".split(' ').forEachIndexed { i, word -> event(piece(mapOf("content" to if (i == 0) word else " $word"))) }
                event(piece(mapOf(), "stop"))
                event("[DONE]")
            }
            "/v1/images/generations" -> {
                val prompt = request.get("prompt")?.asString ?: return send(exchange, 400, error("prompt is required", "invalid_prompt"))
                val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
                image.setRGB(0, 0, 64, 64, IntArray(64 * 64) { prompt.hashCode() and 0xFFFFFF }, 0, 64)
                val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
                send(exchange, 200, mapOf("data" to listOf(mapOf("b64_json" to Base64.getEncoder().encodeToString(png)))))
            }
            else -> send(exchange, 404, error("Unknown request ${exchange.requestURI.path}", "unknown_url"))
        }
    }
}
