// STAND-IN for the Weibo SDK's sign-in types (com.sina.weibo.sdk.auth), a sign-in service no
// registry serves: the app's key and redirect URI, the token a sign-in yields, and its listener.
package com.sina.weibo.sdk.auth

import android.content.Context
import com.sina.weibo.sdk.common.UiError

/** The app's registration: its key, redirect URI and asked scope. */
class AuthInfo(val context: Context, val appKey: String, val redirectUrl: String, val scope: String)

/** What a sign-in yields: the access token and the signed-in user's id. */
class Oauth2AccessToken(val accessToken: String, val uid: String)

/** Hears how one sign-in ends. */
interface WbAuthListener {
    fun onComplete(token: Oauth2AccessToken?)

    fun onError(error: UiError?)

    fun onCancel()
}
