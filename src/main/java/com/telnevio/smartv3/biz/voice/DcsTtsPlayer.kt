package com.telnevio.smartv3.biz.voice

import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import com.blankj.utilcode.util.Utils

/** Speaks the assistant's answers with the phone's text-to-speech engine. */
object DcsTtsPlayer : TextToSpeech.OnInitListener {
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    var mTts: TextToSpeech? = null
        private set
    private var mReady = false
    /** The text asked for before the engine was ready. */
    private var mPending: String? = null

    /** Speaks text instead of what is being spoken; from any thread. */
    fun play(text: String) {
        mHandler.post {
            val tts = mTts ?: TextToSpeech(Utils.getApp(), this).also { mTts = it }
            if (mReady) tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "voice") else mPending = text
        }
    }

    override fun onInit(status: Int) {
        mReady = status == TextToSpeech.SUCCESS
        if (mReady) mPending?.let { mPending = null; play(it) }
    }
}
