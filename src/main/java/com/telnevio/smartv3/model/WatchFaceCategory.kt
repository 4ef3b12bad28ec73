package com.telnevio.smartv3.model

/** A group of the server's watch faces for the watch, and how many it holds. */
data class WatchFaceCategory(
    var id: Int = 0,
    var name: String = "",
    var count: Int = 0,
)
