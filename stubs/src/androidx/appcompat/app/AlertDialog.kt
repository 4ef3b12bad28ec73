// STAND-IN for androidx.appcompat (not on Maven Central): its AlertDialog.Builder, which builds the
// platform's alert dialog.
package androidx.appcompat.app

import android.content.Context

class AlertDialog {
    class Builder(context: Context) : android.app.AlertDialog.Builder(context)
}
