package com.telnevio.smartv3.biz.voice.dcs

/** The speech service's token: valid for expiresIn seconds from timestamp (when it was received). */
data class DcsToken(var accessToken: String = "", var expiresIn: Long = 0, var timestamp: Long = 0)
