// STAND-IN for the androidbase library (com.bestmafen.androidbase), which no registry serves: its
// permission request with an explanation, and starting an activity by action for a result.
package com.bestmafen.androidbase.extension

import android.app.AlertDialog
import android.content.Intent
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.PermissionUtils

enum class PermissionStatus { GRANTED, DENIED, DENIED_FOREVER }

/**
 * Asks for the permissions, explaining why with the title and content first when Android wants a
 * reason shown; the callback hears whether they were granted, or denied for good.
 */
fun PermissionUtils.request2(title: String, content: String, callback: (PermissionStatus) -> Unit) {
    rationale { activity, shouldRequest ->
        AlertDialog.Builder(activity).setTitle(title).setMessage(content)
            .setPositiveButton(android.R.string.ok) { _, _ -> shouldRequest.again(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> shouldRequest.again(false) }
            .show()
    }.callback(object : PermissionUtils.FullCallback {
        override fun onGranted(granted: MutableList<String>) = callback(PermissionStatus.GRANTED)

        override fun onDenied(deniedForever: MutableList<String>, denied: MutableList<String>) =
            callback(if (deniedForever.isEmpty()) PermissionStatus.DENIED else PermissionStatus.DENIED_FOREVER)
    }).request()
}

fun Fragment.toActionForResult(action: String, requestCode: Int) {
    startActivityForResult(Intent(action), requestCode)
}
