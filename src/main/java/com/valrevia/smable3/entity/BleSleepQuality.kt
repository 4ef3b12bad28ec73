package com.valrevia.smable3.entity

import java.nio.ByteBuffer

/** Last night's light, deep and total sleep in minutes, as the app sends it to the watch. */
class BleSleepQuality : BleReadable() {
    var mLight = 0
    var mDeep = 0
    var mTotal = 0

    override fun decode(buffer: ByteBuffer) {
        mLight = buffer.short.toInt()
        mDeep = buffer.short.toInt()
        mTotal = buffer.short.toInt()
    }

    override fun encode(): ByteArray = ByteBuffer.allocate(6)
        .putShort(mLight.toShort()).putShort(mDeep.toShort()).putShort(mTotal.toShort()).array()
}
