// STAND-IN for the Baidu real-time speech SDK, a speech service that can't be had here: one
// recognition result, read from the service's JSON answer.
package com.baidu.ai.speech.realtime.full.download

import com.google.gson.JsonParser

class Result(val orignalJsonStr: String) {
    private val json = JsonParser.parseString(orignalJsonStr).asJsonObject

    /** The text is final; else it may still change. */
    val isFin = json.get("fin")?.asBoolean ?: false
    val isError = (json.get("error")?.asInt ?: 0) != 0
    val result: String = json.get("result")?.takeUnless { it.isJsonNull }?.asString ?: ""
}
