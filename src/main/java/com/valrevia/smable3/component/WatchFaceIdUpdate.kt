/*
 * A singleton with no state; each invocation calls onWatchFaceIdUpdate on the callback, always
 * with true.
 */
package com.valrevia.smable3.component

internal object WatchFaceIdUpdate : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onWatchFaceIdUpdate(true)
}
