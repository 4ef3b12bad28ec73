package com.telnevio.smartv3.model

/** A watch face the watch can take. */
data class WatchFaceInfo(
    var id: Int = 0,
    var name: String = "",
    var fileUrl: String = "",
)
