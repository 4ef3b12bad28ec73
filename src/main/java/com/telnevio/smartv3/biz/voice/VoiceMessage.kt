package com.telnevio.smartv3.biz.voice

/** A line of the voice history: userType 1 the user, 2 the assistant; mStatus 1 while the answer is pending. */
data class VoiceMessage(var userType: Int = 1, var mContent: String = "", var mStatus: Int = 0)
