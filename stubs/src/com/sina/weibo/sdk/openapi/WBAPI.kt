// STAND-IN for the Weibo SDK's entry point (com.sina.weibo.sdk.openapi), a sign-in service no
// registry serves: authorize opens nothing outside; it waits for the result the hosting activity
// forwards to authorizeCallback (RESULT_OK with a token extra, RESULT_CANCELED, or an error).
package com.sina.weibo.sdk.openapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.common.UiError

/** Hears whether registerApp took the app's key. */
interface SdkListener {
    fun onInitSuccess()

    fun onInitFailure(e: Exception?)
}

interface IWBAPI {
    fun registerApp(context: Context, authInfo: AuthInfo, listener: SdkListener?)

    fun authorize(activity: Activity, listener: WbAuthListener)

    fun authorizeCallback(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}

object WBAPIFactory {
    /** The request code of a sign-in's result. */
    const val REQUEST_CODE = 32973
    /** Extras of a sign-in's RESULT_OK: the access token and the user's id. */
    const val EXTRA_ACCESS_TOKEN = "access_token"
    const val EXTRA_UID = "uid"

    fun createWBAPI(context: Context): IWBAPI = WBAPI()

    private class WBAPI : IWBAPI {
        private var mAuthInfo: AuthInfo? = null
        /** The listener of the sign-in under way, till its result comes. */
        private var mListener: WbAuthListener? = null

        override fun registerApp(context: Context, authInfo: AuthInfo, listener: SdkListener?) {
            if (authInfo.appKey.isBlank()) {
                listener?.onInitFailure(IllegalArgumentException("no app key"))
                return
            }
            mAuthInfo = authInfo
            listener?.onInitSuccess()
        }

        override fun authorize(activity: Activity, listener: WbAuthListener) {
            if (mAuthInfo == null) {
                listener.onError(UiError(-1, "app not registered"))
                return
            }
            mListener = listener
        }

        override fun authorizeCallback(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_CODE) return
            val listener = mListener ?: return
            mListener = null
            val token = data?.getStringExtra(EXTRA_ACCESS_TOKEN)
            when {
                resultCode == Activity.RESULT_CANCELED -> listener.onCancel()
                resultCode == Activity.RESULT_OK && !token.isNullOrEmpty() ->
                    listener.onComplete(Oauth2AccessToken(token, data?.getStringExtra(EXTRA_UID).orEmpty()))
                else -> listener.onError(UiError(resultCode, "sign-in failed"))
            }
        }
    }
}
