/*
 * Raw-bytes BleReadable, which ReadWatchFaceId forwards to onReadWatchFaceId.
 */
package com.valrevia.smable3.entity

class BleWatchFaceId : BleReadable()
