// STAND-IN for androidx.fragment (not on Maven Central): an activity that hosts fragments and
// passes its lifecycle and results on to them.
package androidx.fragment.app

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration

open class FragmentActivity : Activity() {
    val supportFragmentManager = FragmentManager(this)
    private val mResultFragments = HashMap<Int, Fragment>()

    internal fun startActivityFromFragment(fragment: Fragment, intent: Intent, requestCode: Int) {
        mResultFragments[requestCode] = fragment
        startActivityForResult(intent, requestCode)
    }

    /**
     * Only resume, pause, destroy and multi-window changes reach the hosted fragments in this
     * stub, while androidx's FragmentActivity also moves its fragments through create, start and
     * stop with the activity.
     */
    override fun onResume() {
        super.onResume()
        supportFragmentManager.fragments.forEach { it.onResume() }
    }

    override fun onPause() {
        supportFragmentManager.fragments.forEach { it.onPause() }
        super.onPause()
    }

    override fun onDestroy() {
        supportFragmentManager.fragments.forEach { it.onDestroy() }
        super.onDestroy()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        supportFragmentManager.fragments.forEach { it.onMultiWindowModeChanged(isInMultiWindowMode) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION") super.onActivityResult(requestCode, resultCode, data)
        mResultFragments.remove(requestCode)?.onActivityResult(requestCode, resultCode, data)
    }
}
