// STAND-IN for androidx's RecyclerView, LinearLayoutManager and GridLayoutManager (Google Maven
// only, not on Maven Central): a plain list that creates and binds a view per adapter row and
// lays the rows out in a line, or in rows of spanCount cells for a grid. It does not scroll.
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

open class RecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /** One holder per adapter row, in row order; kept and rebound while the adapter stays. */
    private val mHolders = mutableListOf<ViewHolder>()

    var adapter: Adapter<*>? = null
        set(value) {
            field?.mRecyclerView = null
            value?.mRecyclerView = this
            field = value
            mHolders.clear()
            fill()
        }

    var layoutManager: LayoutManager? = null
        set(value) {
            field = value
            fill()
        }

    /** Rows change at once: there is no animation to turn off. */
    var itemAnimator: ItemAnimator? = null

    /** Binds every adapter row to its holder, creating the missing ones, and lays them out. */
    internal fun fill() {
        for (holder in mHolders) (holder.itemView.parent as? ViewGroup)?.removeView(holder.itemView)
        removeAllViews()
        val adapter = adapter ?: return
        val manager = layoutManager as? LinearLayoutManager ?: return
        val count = adapter.getItemCount()
        while (mHolders.size > count) mHolders.removeAt(mHolders.size - 1)
        for (position in 0 until count) {
            val viewType = adapter.getItemViewType(position)
            val holder = mHolders.getOrNull(position)?.takeIf { it.mItemViewType == viewType }
                ?: adapter.onCreateViewHolder(this, viewType).also {
                    it.mItemViewType = viewType
                    if (position < mHolders.size) mHolders[position] = it else mHolders += it
                }
            adapter.bind(holder, position)
        }
        val views = mHolders.map { it.itemView }.let { if (manager.reverseLayout) it.reversed() else it }
        if (manager is GridLayoutManager) {
            orientation = VERTICAL
            for (cells in views.chunked(manager.spanCount)) {
                val row = LinearLayout(context)
                for (view in cells) {
                    row.addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
                // a short last row keeps its cells at one span's width
                row.weightSum = manager.spanCount.toFloat()
                addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        } else {
            orientation = manager.orientation
            for (view in views) addView(view)
        }
    }

    abstract class Adapter<VH : ViewHolder> {
        internal var mRecyclerView: RecyclerView? = null

        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

        abstract fun onBindViewHolder(holder: VH, position: Int)

        abstract fun getItemCount(): Int

        open fun getItemViewType(position: Int) = 0

        fun notifyDataSetChanged() {
            mRecyclerView?.fill()
        }

        @Suppress("UNCHECKED_CAST")
        internal fun bind(holder: ViewHolder, position: Int) {
            onBindViewHolder(holder as VH, position)
        }
    }

    abstract class ViewHolder(@JvmField val itemView: View) {
        internal var mItemViewType = 0
    }

    abstract class LayoutManager

    abstract class ItemAnimator

    companion object {
        const val VERTICAL = LinearLayout.VERTICAL
    }
}

open class LinearLayoutManager @JvmOverloads constructor(context: Context, val orientation: Int = RecyclerView.VERTICAL, val reverseLayout: Boolean = false) : RecyclerView.LayoutManager()

class GridLayoutManager(context: Context, val spanCount: Int) : LinearLayoutManager(context)
