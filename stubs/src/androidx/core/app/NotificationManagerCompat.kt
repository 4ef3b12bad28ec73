// STAND-IN for androidx.core's NotificationManagerCompat (not on Maven Central): Android's
// NotificationManager, as utilcodex's ToastUtils asks it whether notifications may show.
package androidx.core.app

import android.app.NotificationManager
import android.content.Context

class NotificationManagerCompat private constructor(private val mManager: NotificationManager) {

    fun areNotificationsEnabled() = mManager.areNotificationsEnabled()

    companion object {
        @JvmStatic
        fun from(context: Context) =
            NotificationManagerCompat(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    }
}
