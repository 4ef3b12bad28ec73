package com.valrevia.smable3.entity

import java.nio.ByteBuffer

/** A line of the voice assistant's talk shown on the watch: who speaks (0 user, 1 assistant), when, what. */
class BleVoice(var mType: Int = 0, var mTime: Long = 0, var mText: String = "") : BleReadable() {

    override fun encode(): ByteArray {
        val text = mText.toByteArray()
        return ByteBuffer.allocate(9 + text.size).put(mType.toByte()).putLong(mTime).put(text).array()
    }
}
