/*
 * Captures one camera state integer and forwards it to onCameraStateChange on the callback it
 * receives.
 */
package com.valrevia.smable3.component

internal class CameraStateChange(
    private val cameraState: Int
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onCameraStateChange(cameraState)
    }
}
