/*
 * Wraps a BleKey and BleKeyFlag pair as a function over BleHandleCallback that reports the command
 * reply through onCommandReply.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag

internal class CommandReply(
    private val bleKey: BleKey,
    private val bleKeyFlag: BleKeyFlag
) : (BleHandleCallback) -> Unit {
    /**
     * The status argument is fixed at true here; CommandReplyWithStatus is the variant that can
     * pass false.
     */
    override fun invoke(it: BleHandleCallback) {
        it.onCommandReply(bleKey, bleKeyFlag, true)
    }
}
