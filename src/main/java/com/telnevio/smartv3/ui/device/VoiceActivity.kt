/*
 * Shows the voice assistant's history as a column of text rows, rebuilt from
 * VoiceManager.getHistory when the screen starts and on each SEND_VOICE event. The title is the
 * product's voice item title, or the default string when that is empty.
 */
package com.telnevio.smartv3.ui.device

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bestmafen.androidbase.base.BaseActivity
import com.telnevio.smartv3.R
import com.telnevio.smartv3.biz.voice.VoiceManager
import com.telnevio.smartv3.ble.ProductManager
import org.simple.eventbus.Subscriber

/** The voice assistant's conversation: the user's lines on the right, the answers on the left. */
class VoiceActivity : BaseActivity() {
    private val mList by lazy { findViewById<LinearLayout>(R.id.voice_list) }

    override fun layoutId() = R.layout.activity_voice

    override fun initEvent() = true

    override fun initView() {
        title = ProductManager.mVoiceItemTitle.ifEmpty { getString(R.string.voice_assistant) }
        refresh()
    }

    @Subscriber(tag = "SEND_VOICE")
    fun onSendVoice(any: Any) = refresh()

    private fun refresh() {
        // Every refresh clears and redraws all rows, so repeated events never duplicate entries.
        mList.removeAllViews()
        VoiceManager.getHistory().forEach {
            mList.addView(TextView(this).apply {
                // An entry with mStatus 1 and no content yet shows the pending text. userType 1
                // aligns to the end (right); any other value aligns to the start.
                text = if (it.mStatus == 1 && it.mContent.isEmpty()) getString(R.string.voice_pending) else it.mContent
                gravity = if (it.userType == 1) Gravity.END else Gravity.START
            }, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }
}
