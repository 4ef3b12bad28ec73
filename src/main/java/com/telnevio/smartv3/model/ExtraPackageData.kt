package com.telnevio.smartv3.model

/** A language pack the server has for the watch, besides its firmware. */
data class ExtraPackageData(
    var languageCode: String = "",
    var name: String = "",
    var version: Int = 0,
    var fileUrl: String = "",
)
