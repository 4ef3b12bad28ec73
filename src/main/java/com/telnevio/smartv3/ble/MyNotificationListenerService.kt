package com.telnevio.smartv3.ble

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.service.notification.NotificationListenerService

/** Reads the phone's notifications once the user has allowed it in the system settings. */
class MyNotificationListenerService : NotificationListenerService() {
    companion object {
        fun isEnabled(context: Context): Boolean =
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).isNotificationListenerAccessGranted(
                ComponentName(context, MyNotificationListenerService::class.java)
            )
    }
}
