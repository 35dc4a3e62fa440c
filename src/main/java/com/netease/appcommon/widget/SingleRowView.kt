/*
 * Shows a vertical, snapping list of TreeNode rows and reports which row settles in the selection
 * slot. The adapter pads the data with two empty rows at each end, so data index i is adapter
 * position i + 2. SingleRowView keeps currentIndex in data indices, and the adapter keeps its own
 * selectedIndex. When a scroll comes to rest, the listener rounds the offset to a whole row and
 * scrolls the remainder. It then asks the adapter to move the highlight, and the adapter calls the
 * select callback for real rows only.
 */
package com.netease.appcommon.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import res.ColorRes2
import res.LayoutIds
import res.ViewIds
import app.util4.dpToPx

class SingleRowView<T : TreeNode> @JvmOverloads constructor(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    var rowIndex: Int = 0

    private var currentIndex: Int = 0
    private val adapter = SingleRowAdapter()
    private var selectCallback: ((Int, T) -> Unit)? = null

    /**
     * Row height in pixels, used as the step for the snap and offset math, which assumes every row
     * is exactly this tall.
     */
    private val itemWidth = dpToPx(48.0f)

    private var recyclerView: RecyclerView? = null

    init {
        recyclerView = RecyclerView(context)
        addView(recyclerView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
        ))
        // selectCallback is still null here, so the adapter only gets a callback later through
        // setSelectCallback.
        adapter.selectCallback = selectCallback
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        recyclerView?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Snap to the nearest row once scrolling stops
                    val offset = computeScrollOffset(recyclerView)
                    // Example with itemWidth 144: offset 300 gives mod 12, below the half of 72,
                    // so the index is 2 and scrollBy moves by 288 - 300 = -12. Offset 360 gives
                    // mod 72, which rounds up to 3.
                    val mod = offset % itemWidth
                    val halfWidth = itemWidth / 2
                    val newTop =
                        if (mod >= halfWidth) {
                            offset / itemWidth + 1
                        } else {
                            offset / itemWidth
                        }
                    // The adapter is asked to move the highlight only when the snapped row differs
                    // from the current one.
                    var changed = currentIndex != newTop
                    currentIndex = newTop
                    recyclerView.scrollBy(0, currentIndex * itemWidth - offset)
                    if (changed) {
                        adapter.updateSelection(currentIndex)
                    }
                }
            }
        })
    }

    /**
     * Rebuilds the total scroll distance from the first visible position times itemWidth, minus
     * that row's top, which is zero or negative when the row is partly scrolled off. For example,
     * position 3 with top -40 gives 3 * 144 + 40 = 472. Any other layout manager yields 0.
     */
    private fun computeScrollOffset(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val position = layoutManager.findFirstVisibleItemPosition()
            val itemView = layoutManager.findViewByPosition(position)
            return position * itemWidth - (itemView?.top ?: 0)
        }
        return 0
    }

    fun setItems(data: List<T>, currentTop: Int) {
        var currentTopPosition = currentTop
        // Clamps currentTop to the last index. Empty data gives -1, which the data lookup below
        // skips.
        if (data.size - 1 < currentTopPosition) {
            currentTopPosition = data.size - 1
        }
        this.currentIndex = currentTopPosition
        adapter.setItems(data)
        // The flag is set directly because updateSelection returns early, without firing the
        // callback, when currentIndex equals the adapter's previous selectedIndex (initially 0).
        data.getOrNull(currentTopPosition)?.isSelected = true

        // Posting delays the scroll and highlight until the RecyclerView has taken in the new
        // items.
        recyclerView?.post {
            recyclerView?.scrollToPosition(currentIndex)
            adapter.updateSelection(currentIndex)
        }
    }

    fun getSelectCallback(): ((Int, T) -> Unit)? {
        return selectCallback
    }

    // 类似动态添加一个 observer
    fun setSelectCallback(value: ((Int, T) -> Unit)?) {
        // Only the adapter invokes the callback, so its copy must be replaced together with this
        // field.
        selectCallback = value
        adapter.selectCallback = value
    }

    /**
     * The default bind does nothing, which is all the placeholder rows need.
     */
    open inner class BaseRowVH(itemViewRoot: View) : RecyclerView.ViewHolder(itemViewRoot) {
        open fun bind(item: Any) {}
    }

    inner class SingleRowEmptyViewHolder(itemViewRoot: View) : BaseRowVH(itemViewRoot) {
    }

    inner class SingleRowViewHolder<T : TreeNode>(itemViewRoot: View) : BaseRowVH(itemViewRoot) {
        val itemRoot = itemViewRoot
        private val titleView: android.widget.TextView by lazy {
            // The !! throws if the row layout has no title_view.
            itemRoot.findViewById<android.widget.TextView>(ViewIds.title_view)!!
        }

        /**
         * Items that are not a TreeNode are ignored. Selected nodes are drawn in the orange text
         * colour and all others in the primary colour.
         */
        override fun bind(item: Any) {
            (item as? TreeNode)?.let {
                titleView.text = it.title
                titleView.setTextColor(
                    if (it.isSelected)
                        resources.getColor(ColorRes2.text_orange)
                    else
                        resources.getColor(ColorRes2.text_primary),
                )
            }
        }
    }

    inner class SingleRowAdapter : RecyclerView.Adapter<BaseRowVH>() {

        var selectCallback: ((Int, T) -> Unit)? = null

        private val items: ArrayList<TreeNode> = arrayListOf()
        /**
         * Index in data terms (without placeholders), starting at 0. setItems does not reset it.
         */
        private var selectedIndex: Int = 0
        // Two empty rows before and after the data so the first and last items can reach the middle
        private val placeholders = List(2) { EmptyTreeNode() }

        fun setItems(data: List<T>) {
            items.clear()
            // The same two placeholder instances are added at both ends, so each appears twice in
            // items.
            items.addAll(placeholders)
            items.addAll(data)
            items.addAll(placeholders)
            notifyDataSetChanged()
        }

        /**
         * Moves the isSelected flag from the old adapter row to the new one, offset by the two
         * leading placeholders. For example, going from 1 to 3 clears row 3, sets row 5 and
         * reports (3, data[3]). An index past the end marks the last row instead, which is a
         * placeholder.
         */
        fun updateSelection(currentIndex: Int) {
            if (currentIndex == selectedIndex) return

            val previousIndex = selectedIndex + 2
            if (previousIndex in 0 until items.size) {
                items[previousIndex].isSelected = false
                notifyItemChanged(previousIndex)
            }
            selectedIndex = currentIndex

            val newIndex = currentIndex + 2
            if (newIndex in 0 until items.size) {
                items[newIndex].isSelected = true
                notifyItemChanged(newIndex)
            } else {
                items[items.size - 1].isSelected = true
                notifyItemChanged(items.size - 1)
            }

            // Only Noraml nodes are reported, so landing on a placeholder never reaches the
            // callback.
            if (newIndex < items.size && items[newIndex].type == TreeNode.NodeType.Noraml) {
                selectCallback?.invoke(currentIndex, items[newIndex] as T)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRowVH {
            if (viewType == 0) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.item_single_row_empty, parent, false)
                return SingleRowEmptyViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.item_single_row, parent, false)
                return SingleRowViewHolder<T>(view)
            }
        }

        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            // Placeholders get type 0, which onCreateViewHolder maps to the empty layout.
            return if (item is EmptyTreeNode) {
                0
            } else {
                1
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: BaseRowVH, position: Int) {
            holder.bind(items[position])
        }
    }

}
