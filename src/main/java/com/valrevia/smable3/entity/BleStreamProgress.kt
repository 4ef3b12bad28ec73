package com.valrevia.smable3.entity

import java.nio.ByteBuffer

/** The watch's answer to a piece of a stream: status 0 is success, then how far it got. */
class BleStreamProgress : BleReadable() {
    var mStatus = 0
    var mErrorCode = 0
    var mTotal = 0
    var mCompleted = 0

    override fun decode(buffer: ByteBuffer) {
        mStatus = buffer.get().toInt()
        mErrorCode = buffer.get().toInt()
        mTotal = buffer.int
        mCompleted = buffer.int
    }

    override fun encode(): ByteArray = ByteBuffer.allocate(10)
        .put(mStatus.toByte()).put(mErrorCode.toByte()).putInt(mTotal).putInt(mCompleted).array()
}
