// STAND-IN for androidx.fragment (not on Maven Central): a part of an activity's screen with its
// own view and the activity's lifecycle, as FragmentActivity drives it.
package androidx.fragment.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

open class Fragment {
    var activity: FragmentActivity? = null
        internal set
    var view: View? = null
        internal set
    val context: Context? get() = activity

    open fun onCreate(savedInstanceState: Bundle?) {}

    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    open fun onViewCreated(view: View, savedInstanceState: Bundle?) {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onDestroy() {}

    open fun onHiddenChanged(hidden: Boolean) {}

    open fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {}

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun requireActivity(): FragmentActivity = activity ?: throw IllegalStateException("Fragment $this not attached to an activity.")

    fun requireContext(): Context = requireActivity()

    fun getString(resId: Int, vararg formatArgs: Any): String = requireContext().getString(resId, *formatArgs)

    fun startActivity(intent: Intent) {
        requireActivity().startActivity(intent)
    }

    /** The result comes back to this fragment's onActivityResult. */
    fun startActivityForResult(intent: Intent, requestCode: Int) {
        requireActivity().startActivityFromFragment(this, intent, requestCode)
    }
}
