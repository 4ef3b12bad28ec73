package com.valrevia.smable3.entity

import java.nio.ByteBuffer

/**
 * A value that travels in a frame between the app and the watch. It is read from the frame's
 * payload and written back as bytes; a kind whose fields the app never reads keeps its bytes as
 * they came.
 */
abstract class BleReadable {
    var mBytes = ByteArray(0)

    open fun decode(buffer: ByteBuffer) {
        mBytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
    }

    open fun encode(): ByteArray = mBytes

    companion object {
        /** A string is its UTF-8 bytes after one length byte. */
        fun readString(buffer: ByteBuffer): String {
            val bytes = ByteArray(buffer.get().toInt() and 0xFF)
            buffer.get(bytes)
            return String(bytes)
        }

        fun writeString(buffer: ByteBuffer, text: String) {
            val bytes = text.toByteArray()
            buffer.put(bytes.size.toByte()).put(bytes)
        }
    }
}
