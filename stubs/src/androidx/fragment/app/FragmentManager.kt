// STAND-IN for androidx.fragment (not on Maven Central): the fragments of one activity, added and
// shown or hidden in transactions.
package androidx.fragment.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class FragmentManager(val mActivity: FragmentActivity) {
    val fragments = mutableListOf<Fragment>()

    fun beginTransaction() = FragmentTransaction(this)

    internal fun add(containerViewId: Int, fragment: Fragment) {
        fragment.activity = mActivity
        fragments += fragment
        fragment.onCreate(null)
        val container = mActivity.findViewById<ViewGroup>(containerViewId)
        fragment.onCreateView(LayoutInflater.from(mActivity), container, null)?.let { view ->
            fragment.view = view
            container.addView(view)
            fragment.onViewCreated(view, null)
        }
        if (mActivity.hasWindowFocus() || mActivity.window.decorView.isShown) fragment.onResume()
    }

    internal fun setHidden(fragment: Fragment, hidden: Boolean) {
        fragment.view?.visibility = if (hidden) View.GONE else View.VISIBLE
        fragment.onHiddenChanged(hidden)
    }
}

class FragmentTransaction(private val mManager: FragmentManager) {
    private val mOperations = mutableListOf<() -> Unit>()

    fun add(containerViewId: Int, fragment: Fragment) = apply { mOperations += { mManager.add(containerViewId, fragment) } }

    fun show(fragment: Fragment) = apply { mOperations += { mManager.setHidden(fragment, false) } }

    fun hide(fragment: Fragment) = apply { mOperations += { mManager.setHidden(fragment, true) } }

    /**
     * Runs every queued operation at once, in the order added, before commit returns, unlike
     * androidx, whose commit only schedules the transaction to run later on the main thread.
     */
    fun commit() {
        mOperations.forEach { it() }
        mOperations.clear()
    }
}
