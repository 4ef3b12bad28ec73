/*
 * Passes the stored key and flag to onCommandReply, always with true as its third argument.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag

internal class CommandReplyAction(private val bleKey: BleKey, private val bleKeyFlag: BleKeyFlag) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onCommandReply(bleKey, bleKeyFlag, true)
    }
}
