/*
 * Holds one music command and, when invoked, passes it to the handler's onReceiveMusicCommand
 * unchanged.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.MusicCommand

internal class MusicCommandCallback(private val musicCommand: MusicCommand) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReceiveMusicCommand(musicCommand)
    }
}
