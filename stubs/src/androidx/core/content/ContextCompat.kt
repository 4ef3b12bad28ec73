// STAND-IN for androidx.core's ContextCompat (Google Maven only, not on Maven Central): the calls
// the project makes, on the platform's own API.
package androidx.core.content

import android.content.Context
import android.content.Intent
import android.os.Bundle

object ContextCompat {

    @JvmStatic
    fun getColor(context: Context, id: Int): Int {
        return context.getColor(id)
    }

    /** utilcodex's PermissionUtils asks this. */
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int {
        return context.checkSelfPermission(permission)
    }

    @JvmStatic
    fun startActivity(context: Context, intent: Intent, options: Bundle?) {
        context.startActivity(intent, options)
    }
}
