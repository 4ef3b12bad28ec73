package com.telnevio.smartv3.ui.device

import com.bestmafen.androidbase.base.BaseActivity
import com.telnevio.smartv3.R

/** The voice assistant's settings, opened when its speech service could not be activated. */
class VoiceSetActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_voice_set

    override fun initView() {
        setTitle(R.string.voice_settings)
    }
}
