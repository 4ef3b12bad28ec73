/*
 * Wraps Weibo SDK login in a singleton: init registers the app with string-resource keys and
 * stores the API handle that login and onActivityResult share. Call init first, since both do
 * nothing while the handle is null. onActivityResult must receive the host Activity's result so
 * the SDK can finish authorization and fire login's callbacks.
 */
package com.telnevio.androidthirdpartylogin.sina

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.SdkListener
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.telnevio.androidthirdpartylogin.R
import com.telnevio.androidthirdpartylogin.ThirdPartyCallback

/**
 * 微博
 */
object WeiBo {

    /**
     * Null until init runs; each init call replaces it.
     */
    private var mWBAPI: IWBAPI? = null

    /**
     * 初始化微博登录
     */
    fun init(context: Context) {
        val authInfo =
            AuthInfo(context, context.getString(R.string.wei_bo_key), context.getString(R.string.wei_bo_redirect_uri), "")
        mWBAPI = WBAPIFactory.createWBAPI(context)
        mWBAPI?.registerApp(context, authInfo, object : SdkListener {
            // Registration success and failure are ignored, so a failed setup is not reported to
            // callers.
            override fun onInitSuccess() {
            }

            override fun onInitFailure(e: Exception?) {
            }
        })
    }


    /**
     * 登录
     */
    fun login(context: Activity, callback: ThirdPartyCallback) {
        mWBAPI?.authorize(context, object : WbAuthListener {
            override fun onComplete(token: Oauth2AccessToken?) {
                // A null token passes null for both access token and uid.
                callback.onSuccess(token?.accessToken, token?.uid)
            }

            override fun onError(error: UiError?) {
                callback.onError(error?.errorMessage)
            }

            override fun onCancel() {
                callback.onCancel()
            }
        })
    }

    /**
     * 登录结果返回外部
     */
    fun onActivityResult(context: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        mWBAPI?.authorizeCallback(context, requestCode, resultCode, data)
    }
}
