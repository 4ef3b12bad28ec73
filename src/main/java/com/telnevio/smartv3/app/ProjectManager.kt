package com.telnevio.smartv3.app

/** This app's project settings. */
object ProjectManager {
    /** The server keeps two theme lists for LCD watches. */
    var isServerTwoThemes = false
    /** A connected watch is unbound at once, without asking. */
    var isSpecialIdentityCreate = false
    /** A new binding opens the app guide instead of the bind reminder. */
    var isSupportAppGuide = true
    /** A watch must take a new firmware; unbinding a disconnected one goes to reconnect. */
    var isForceUpdate = false
    /** Watch faces come only from the server, never from the watch's built-in list. */
    var isOnlyOnlineDial = false
    /** The me tab's device row opens the settings instead of showing the device panel. */
    var isMeItemToSettingsUI = false

    fun isSupportNewUnitySportDetail() = true

    fun isSupportNewSportDetail() = true
}
