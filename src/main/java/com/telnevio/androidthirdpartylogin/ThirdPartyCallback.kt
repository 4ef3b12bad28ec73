package com.telnevio.androidthirdpartylogin

/**
 * 第三方登录结果
 */
interface ThirdPartyCallback {
    /** Signed in: the access token and the user's id. */
    fun onSuccess(token: String?, uid: String?)

    fun onError(message: String?)

    fun onCancel()
}
