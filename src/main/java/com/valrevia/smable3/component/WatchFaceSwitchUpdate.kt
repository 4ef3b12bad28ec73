/*
 * A singleton with no state; each invocation calls onUpdateWatchFaceSwitch on the callback, always
 * with true.
 */
package com.valrevia.smable3.component

internal object WatchFaceSwitchUpdate : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onUpdateWatchFaceSwitch(true)
}
