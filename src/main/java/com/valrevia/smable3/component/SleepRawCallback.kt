/*
 * Forwards the stored raw byte array to the handler's onReadSleepRaw when invoked.
 */
package com.valrevia.smable3.component

internal class SleepRawCallback(private val bytes: ByteArray) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadSleepRaw(bytes)
    }
}
