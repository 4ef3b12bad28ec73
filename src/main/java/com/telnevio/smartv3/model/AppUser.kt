package com.telnevio.smartv3.model

/** The user's settings, kept as JSON in MyPreference.user under this class's name. */
class AppUser(
    /** 0 metric, 1 imperial. */
    var unit: Int = 0,
    /** In centimetres, 0 when not given. */
    var height: Int = 0
)
