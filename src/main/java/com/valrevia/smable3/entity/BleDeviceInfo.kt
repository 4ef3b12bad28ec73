package com.valrevia.smable3.entity

import java.nio.ByteBuffer

/**
 * What the watch tells about itself when it is bound: its names, the platform it runs on and the
 * address of the AGPS file it wants.
 */
class BleDeviceInfo : BleReadable() {
    var mBleName = ""
    var mBleAddress = ""
    var mPlatform = ""
    var mPrototype = ""
    var mFirmwareVersion = ""
    var mAGpsFileUrl = ""

    override fun decode(buffer: ByteBuffer) {
        mBleName = readString(buffer)
        mBleAddress = readString(buffer)
        mPlatform = readString(buffer)
        mPrototype = readString(buffer)
        mFirmwareVersion = readString(buffer)
        mAGpsFileUrl = readString(buffer)
    }

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(1536)
        listOf(mBleName, mBleAddress, mPlatform, mPrototype, mFirmwareVersion, mAGpsFileUrl)
            .forEach { writeString(buffer, it) }
        return buffer.array().copyOf(buffer.position())
    }
}
