package com.telnevio.smartv3.biz.ai

/** The body the AI service answers a failed request with. */
class AIBase(var error: AIError? = null)

/** What failed: the service's code (or the HTTP status when it sent none), its message and type. */
data class AIError(var code: String? = null, var message: String? = null, var type: String? = null)

/** One server-sent event's data; "[DONE]" ends the stream. */
class SSE(val data: String) {
    val isDone get() = data == "[DONE]"
}
