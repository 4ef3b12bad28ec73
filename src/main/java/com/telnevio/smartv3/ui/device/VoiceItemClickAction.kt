/*
 * Routes a click on the voice item. Unless the product uses only the Baidu service, an empty AI
 * key shows the key popup and stops there. When Baidu activation must be checked and has expired,
 * authorization is rechecked and VoiceItemSwitchAction picks the next screen. Every other case
 * opens VoiceActivity.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.telnevio.smartv3.biz.voice.VoiceManager
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.util.showAiKeyPopup

class VoiceItemClickAction(private val fragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(p1: View) {
        if (!ProductManager.isOnlyUseBaiduService) {
            if (TextUtils.isEmpty(ProductManager.aiKey)) {
                showAiKeyPopup(fragment.mActivity)
                return
            }
        }
        if (ProductManager.isNeedCheckBaiduActiveState) {
            // 检查百度授权是否过期
            if (VoiceManager.isExpired) {
                // The callback receives a Boolean and opens the voice page on true, or voice
                // settings on false.
                VoiceManager.checkBaiduAuth(
                    fragment.mActivity,
                    fragment.rootView,
                    VoiceItemSwitchAction(fragment)
                )
            } else {
                // 没有过期,去语音页面
                fragment.startActivity(Intent(fragment.activity, VoiceActivity::class.java))
            }
        } else {
            // 去语音页面
            fragment.startActivity(Intent(fragment.activity, VoiceActivity::class.java))
        }
    }
}
