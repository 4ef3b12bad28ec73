/*
 * Captures a watch face switch number and forwards it to onReadWatchFaceSwitch when invoked.
 */
package com.valrevia.smable3.component

internal class ReadWatchFaceSwitch(private val switch: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadWatchFaceSwitch(switch)
}
