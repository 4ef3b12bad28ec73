/*
 * Reports a command reply to onCommandReply with a status supplied at construction, unlike
 * CommandReply, which always passes true; the key and flag are forwarded unchanged.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag

internal class CommandReplyWithStatus(
    private val bleKey: BleKey,
    private val bleKeyFlag: BleKeyFlag,
    private val status: Boolean
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onCommandReply(bleKey, bleKeyFlag, status)
    }
}
