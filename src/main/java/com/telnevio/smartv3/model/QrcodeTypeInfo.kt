package com.telnevio.smartv3.model

import java.io.Serializable

/** Which QR code a screen syncs to the watch: its type numbers and its name. */
data class QrcodeTypeInfo(
    var type: Int = 0,
    var subType: Int = 0,
    var id: Int = 0,
    var name: String = "",
) : Serializable
