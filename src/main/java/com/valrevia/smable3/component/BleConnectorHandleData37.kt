package com.valrevia.smable3.component

/**
 * A singleton object with no state; the update is always reported as true.
 */
internal object BleConnectorHandleData37 : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onUpdateWatchFaceSwitch(true)
}
