// STAND-IN for the Baidu real-time speech SDK, a speech service that can't be had here: a
// recognition session that hands each result the service delivers to onMessage, and an answer it
// can't read to onFailure.
package com.baidu.ai.speech.realtime.full.download

abstract class SimpleDownloader {
    abstract fun onMessage(result: Result)

    abstract fun onFailure(reason: String)

    /** One answer of the service: a JSON object {"fin": final?, "result": text, "error": 0 or a code}. */
    fun deliver(answer: String) {
        val result = try {
            Result(answer)
        } catch (e: Exception) {
            return onFailure("unreadable answer: $answer")
        }
        onMessage(result)
    }
}
