/*
 * Captures a status flag and a camera state, then passes both unchanged to onCameraResponse when
 * applied to a callback.
 */
package com.valrevia.smable3.component

internal class CameraResponse(
    private val status: Boolean,
    private val cameraState: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onCameraResponse(status, cameraState)
    }
}
