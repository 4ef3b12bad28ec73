package com.telnevio.smartv3.model

/**
 * A firmware the server has for the watch: flag 1 means the watch must take it, and the file is
 * fetched from fileUrl.
 */
data class FirmwareVersion(
    var flag: Int = 0,
    var fileUrl: String = "",
    var fileName: String = "",
)
