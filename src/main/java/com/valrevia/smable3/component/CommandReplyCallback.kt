/*
 * Stores a key and its flag and, when invoked, reports both through the handler's onCommandReply.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag

internal class CommandReplyCallback(
    private val bleKey: BleKey,
    private val bleKeyFlag: BleKeyFlag
) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        // The third argument is always true here, whatever key or flag was stored.
        it.onCommandReply(bleKey, bleKeyFlag, true)
    }
}
