package com.telnevio.smartv3.ui.status

/** The status tab's shared state. */
object Status {
    /** Set while the watch's records are being synced into the database. */
    @Volatile
    var mSyncing = false

    /** Whether the records are synced, so that their details can open. */
    fun syncStatus() = !mSyncing
}
