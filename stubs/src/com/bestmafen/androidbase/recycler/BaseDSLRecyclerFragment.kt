// STAND-IN for the androidbase library (com.bestmafen.androidbase), which no registry serves: a
// fragment that shows layoutId() with a RecyclerView (recyclerViewId()) of the DslAdapterItems that
// getItems() gives, registers with the event bus when initEvent() says so, and runs init,
// initView and onInitBaseLayoutAfter once its view exists.
package com.bestmafen.androidbase.recycler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import org.simple.eventbus.EventBus

abstract class BaseDSLRecyclerFragment : Fragment() {
    lateinit var mActivity: FragmentActivity
    lateinit var mView: View
    lateinit var recyclerView: RecyclerView
    private val mDslAdapter = DslAdapter()

    abstract fun layoutId(): Int

    abstract fun recyclerViewId(): Int

    /** A pull-to-refresh layout's id, 0 for none. */
    open fun refreshLayoutId() = 0

    open fun initEvent() = false

    open fun init(savedInstanceState: Bundle?) {}

    open fun initView() {}

    open fun getItems(): List<DslAdapterItem> = emptyList()

    open fun onInitBaseLayoutAfter() {}

    fun getDslAdapter() = mDslAdapter

    fun getDslViewHolder() = DslViewHolder(mView)

    /** Puts getItems() into the list, then runs the action. */
    fun renderAdapter(action: DslAdapter.() -> Unit) {
        mDslAdapter.setItems(getItems())
        mDslAdapter.action()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId(), container, false).also { mView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mActivity = requireActivity()
        recyclerView = view.findViewById(recyclerViewId())
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = mDslAdapter
        if (initEvent()) EventBus.getDefault().register(this)
        init(savedInstanceState)
        initView()
        onInitBaseLayoutAfter()
    }

    override fun onDestroy() {
        if (initEvent()) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
