/*
 * A singleton with no state; each invocation calls onFollowSystemLanguage on the callback, always
 * with true.
 */
package com.valrevia.smable3.component

internal object FollowSystemLanguageUpdate : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onFollowSystemLanguage(true)
}
