/*
 * Captures a language number and forwards it to onReadLanguage when invoked with a callback.
 */
package com.valrevia.smable3.component

internal class ReadLanguage(private val language: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadLanguage(language)
}
