/*
 * Handles the DCS token refresh response. A non-null token is stamped with the current time, saved
 * to preferences as JSON, and reported through callback(true). An error is shown to the user and
 * reported through callback(false).
 */
package com.telnevio.smartv3.biz.voice

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.telnevio.androidnetworklib.method.HttpCallback
import com.telnevio.smartv3.biz.voice.dcs.DcsToken
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.util.MyPreference

class RefreshTokenCallback(private val callback: (Boolean) -> Unit) : HttpCallback<DcsToken>() {

    override fun handleResponse(result: DcsToken?) {
        LogUtils.d("VoiceManager refreshToken handleResponse -> $result")
        // A null result is only logged, and callback is never invoked.
        if (result != null) {
            result.timestamp = System.currentTimeMillis()
            MyPreference.user.put(DcsToken::class.java.name, Gson().toJson(result))
            callback(true)
        }
    }

    override fun handleError(error: String) {
        LogUtils.d("VoiceManager refreshToken onError -> $error")
        // When the activation check applies, the activation prompt goes through
        // VoiceManager.sendError instead of a toast.
        if (ProductManager.isNeedCheckBaiduActiveState) {
            VoiceManager.sendError("请先到App上激活${ProductManager.mVoiceItemTitle}")
        } else {
            ToastUtils.showLong(error)
        }
        callback(false)
    }

}
