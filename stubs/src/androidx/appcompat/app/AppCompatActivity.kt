// STAND-IN for androidx.appcompat (not on Maven Central): the activity base that utilcodex and the
// app's screens name; it adds nothing to FragmentActivity here.
package androidx.appcompat.app

import androidx.fragment.app.FragmentActivity

open class AppCompatActivity : FragmentActivity()
