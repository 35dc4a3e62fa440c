package com.netease.cheers.message.impl.session.fold

import app.listpage.BaseBindingHelper
import android.content.Context
import android.view.View
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bind.ListCell
import app.paging.ListState
import app.paging.LoadResult
import messageres.LayoutIdConstants
import messageres.StringRes2
import com.netease.appcommon.ui.list.CheersStatusViewHolder
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta
import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView
import com.netease.cloudmusic.common.framework2.base.StatusPagedAdapter
import com.netease.cloudmusic.common.framework2.base.StatusViewHolder
import com.netease.cloudmusic.common.nova.autobind.StatusViewFactory
import session.list.SessionListViewModel

/**
 * Binds the folded session list to the "main" SessionListViewModel. The adapter draws each
 * SingleSessionViewMeta with FoldSessionViewHolder and shows a status view while loading, when
 * empty or on error, and clicks go to retry(). A data observer keeps the list at the top when
 * changes start at position 0 while the first row is fully visible. A detached or invalidated
 * paged list triggers a refresh, and a SET result ends pull-to-refresh.
 */
class FoldSessionListBindingHelper(private val pageSource: Int) :
    BaseBindingHelper<SingleSessionViewMeta>(
        "main",
        SessionListViewModel::class.java,
        LayoutIdConstants.fragment_fold_session_list) {

    /**
     * Passed to both the ListCell and the status view holder. Any click it receives calls retry()
     * on the view model, whatever view was clicked.
     */
    private val clickListener = View.OnClickListener {
        onRetryClick(it)
    }

    override fun createAdapter(): StatusPagedAdapter<*, *> {
        return ListCell<SingleSessionViewMeta>(clickListener)
            .registerTypeSelector(SingleSessionViewMeta::class.java) {
                FoldSessionViewHolder::class.java
            }.setStatusProvider(object : StatusViewFactory {
                override fun createStatusViewHolder(context: Context): StatusViewHolder {
                    return object :
                        CheersStatusViewHolder(fragment.requireContext(), clickListener) {
                        init {
                            // Only the EMPTY style's text is replaced. If the base holder has no
                            // EMPTY style, the ?. leaves it untouched.
                            styles[ListState.EMPTY]?.textRes = StringRes2.message_foldSessionEmpty
                        }
                    }
                }

                override fun shouldShowStatus(loadingStatus: ListState?): Boolean {
                    // Any other state, including null, hides the status view so the rows show.
                    return loadingStatus == ListState.LOADING || loadingStatus == ListState.EMPTY || loadingStatus == ListState.ERROR
                }

            }).also {
                it.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() {
                        // A full data change is treated as a change starting at 0, with no delay.
                        scrollToTopIfFirst(positionStart = 0, needDelay = false)
                    }

                    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                        super.onItemRangeChanged(positionStart, itemCount)
                        // Range changes scroll after 200 ms, while inserts and full changes scroll
                        // at once.
                        scrollToTopIfFirst(positionStart, true)
                    }

                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        scrollToTopIfFirst(positionStart = positionStart, needDelay = false)
                    }
                })
            }
    }

    // Keeps the list pinned to the top when items change at the top while it is already scrolled there
    private fun scrollToTopIfFirst(positionStart: Int, needDelay: Boolean) {
        // Only changes that begin at the first row count. For example, an insert at position 3
        // leaves the scroll position alone.
        if (positionStart != 0) {
            return
        }

        val layoutManager = recyclerView?.layoutManager

        // This is checked first, so a user scrolled down the list is not pulled back. With a
        // non-linear layout manager the cast gives null and nothing scrolls.
        val firstItemAtTop =
            (layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() == 0
        if (firstItemAtTop) {
            // The list scrolls to 0 right away below, and again when this posted runnable runs
            // after 0 or 200 ms.
            recyclerView?.postDelayed({
                scrollToTop()
            }, if (needDelay) {
                200
            } else {
                0
            })

            recyclerView?.scrollToPosition(0)
        }
    }

    private fun onRetryClick(view: View) {
        (viewModel as SessionListViewModel).retry()
    }

    override fun setupRecyclerView(recyclerView: CommonRecyclerView) {
        recyclerView.itemAnimator = null
    }

    override fun onPagedListChanged(ts: PagedList<SingleSessionViewMeta>?) {
        super.onPagedListChanged(ts)
        // A detached list or an invalid data source loads nothing more, so a new list is
        // requested.
        if (ts?.isDetached == true || ts?.dataSource?.isInvalid == true) {
            (viewModel as SessionListViewModel).refresh()
        }
    }

    override fun onResourceLoaded(resourceData: LoadResult<out List<SingleSessionViewMeta>>?) {
        super.onResourceLoaded(resourceData)
        // The load state is reset and the spinner stopped only for a SET result when a refresh
        // layout exists.
        if (resourceData?.status == ListState.SET && refreshLayout != null) {
            recyclerView.resetLoadState()
            refreshLayout?.isRefreshing = false
        }
    }

    private fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }
}
