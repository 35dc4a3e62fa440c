/*
 * Wraps another status-aware paged adapter and delegates almost every call to it, so a
 * RecyclerView can be given this adapter while inner does the work. Inner's change notifications
 * reach this adapter's observers through callback, which is registered on inner at construction
 * and re-raises each event here. Status views and loading state come from jump, and after every
 * status call loadingStates is copied from it so this adapter's own state keeps pace.
 */
package androidx.paging

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.common.framework2.base.LoadingStatusWrapper
import com.netease.cloudmusic.common.framework2.base.StatusPagedAdapter
import com.netease.cloudmusic.common.framework2.base.StatusViewHolder
import app.paging.ListState

/**
 * Wraps [inner], forwarding its data changes and delegating item and status handling to it.
 */
open class ConcatAdapter<T, VH : RecyclerView.ViewHolder>(val inner: StatusPagedAdapter<T, VH>) :
    StatusPagedAdapter<T, VH>() {
    /**
     * Must stay declared above the init block: Kotlin runs property initializers and init blocks
     * in source order, so moving init above this line would register a null observer on inner.
     */
    private val callback = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            this@ConcatAdapter.notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            this@ConcatAdapter.notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            this@ConcatAdapter.notifyItemRangeInserted(positionStart, itemCount)
        }

        // RecyclerView reports moves one item at a time, since notifyItemMoved passes an itemCount
        // of 1, so dropping itemCount loses nothing.
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            this@ConcatAdapter.notifyItemMoved(fromPosition, toPosition)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            this@ConcatAdapter.notifyItemRangeRemoved(positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            this@ConcatAdapter.notifyItemRangeChanged(positionStart, itemCount, payload)
        }
    }

    /**
     * Built around inner at construction; provideStatusViewHolder and statusShouldShow read from
     * it, and loadingStates is refreshed from its loadingState after each status change.
     */
    private val jump = LoadingStatusWrapper(inner)

    init {
        // From here on every change on inner is repeated here with unchanged positions, which line
        // up because item lookups below pass the same position to inner.
        inner.registerAdapterDataObserver(callback)
    }

    override fun getRealItemCount(): Int = inner.realItemCount

    override fun getCurrentList(): PagedList<T>? = inner.getCurrentList()

    override fun getContentItem(position: Int): T = inner.getContentItem(position)
    override fun getItem(position: Int): T? = inner.getItem(position)
    override fun getItemId(position: Int): Long = inner.getItemId(position)
    override fun getItemViewType(position: Int): Int = inner.getItemViewType(position)
    override fun getNormalItemViewType(position: Int): Int = inner.getNormalItemViewType(position)

    override fun hideSpecialView(loadingStatus: ListState) {
        inner.hideSpecialView(loadingStatus)
        // Copied after inner changes state so loadingStates matches what jump now reports; the
        // same sync follows every showSpecialView overload.
        loadingStates = jump.loadingState
    }

    /**
     * Forwarded to inner only, so inner sees the RecyclerView even though this adapter is the one
     * attached to it.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        inner.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindNormalViewHolder(holder: VH, position: Int) {
        inner.onBindNormalViewHolder(holder, position)
    }

    /**
     * Binding with payloads goes straight to inner with the untyped holder, replacing the base
     * class's version of this method.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        inner.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateNormalViewHolder(parent: ViewGroup, viewType: Int): VH {
        return inner.onCreateNormalViewHolder(parent, viewType)
    }

    override fun onCurrentListChanged(previousList: PagedList<T>?, currentList: PagedList<T>?) {
        inner.onCurrentListChanged(previousList, currentList)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        inner.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return inner.onFailedToRecycleView(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        inner.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        inner.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        inner.onViewRecycled(holder)
    }

    override fun provideStatusViewHolder(context: Context): StatusViewHolder {
        return jump.getStatusViewHolder(context)
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // Observers go on this adapter, not inner; they hear of inner's changes only because
        // callback re-raises them here.
        super.registerAdapterDataObserver(observer)
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        inner.setHasStableIds(hasStableIds)
    }

    override fun showSpecialView(newState: ListState, customContent: String?) {
        inner.showSpecialView(newState, customContent)
        loadingStates = jump.loadingState
    }

    override fun statusShouldShow(loadingStatus: ListState?): Boolean {
        // Queried before syncing, so loadingStates holds jump's state as it is after the check.
        val shouldShow = jump.isStatusShown(loadingStatus)
        loadingStates = jump.loadingState
        return shouldShow
    }

    /**
     * Inner applies the list; the resulting item notifications come back through callback.
     */
    override fun submitList(pagedList: PagedList<T>?) {
        inner.submitList(pagedList)
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
    }

    override fun onCurrentListChanged(currentList: PagedList<T>?) {
        inner.onCurrentListChanged(currentList)
    }

    override fun submitList(pagedList: PagedList<T>?, commitCallback: Runnable?) {
        inner.submitList(pagedList, commitCallback)
    }

    override fun showSpecialView(newState: ListState, customView: View?) {
        inner.showSpecialView(newState, customView)
        loadingStates = jump.loadingState
    }

    override fun showSpecialView(newState: ListState) {
        inner.showSpecialView(newState)
        loadingStates = jump.loadingState
    }
}
