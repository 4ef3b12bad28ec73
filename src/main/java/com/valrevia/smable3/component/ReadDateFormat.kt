/*
 * Captures a date format number and forwards it to onReadDateFormat when invoked with a callback.
 */
package com.valrevia.smable3.component

internal class ReadDateFormat(private val format: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadDateFormat(format)
}
