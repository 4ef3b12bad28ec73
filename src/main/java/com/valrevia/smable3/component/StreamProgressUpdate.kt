/*
 * Unpacks a BleStreamProgress into the four separate arguments of onStreamProgress when applied to
 * a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleStreamProgress

internal class StreamProgressUpdate(
    private val streamProgress: BleStreamProgress
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        // mStatus becomes the success flag: 0 gives true, and any other value, such as 1, gives
        // false; the error code, total and completed counts pass through unchanged.
        it.onStreamProgress(
            streamProgress.mStatus == 0,
            streamProgress.mErrorCode,
            streamProgress.mTotal,
            streamProgress.mCompleted
        )
    }
}
