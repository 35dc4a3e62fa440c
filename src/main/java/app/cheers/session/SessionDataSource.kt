/*
 * Loads the session list page by page for a SessionViewModel, using the view model's cursor string
 * as the paging key. Each page request asks the session manager for 20 contacts after the cursor
 * and writes the returned next key back onto the view model. It keeps asking while the response
 * reports more but carries no items. Resetting the page clears the cursor, so the next load starts
 * from the first page. Only loads that start from an empty cursor are timed and reported to the
 * monitor logger.
 */
package app.cheers.session

import androidx.lifecycle.viewModelScope
import app.ServiceLocator
import app.listing.LimitOffsetFactory
import app.listing.PagedResponse
import app.paging.PageResult
import base.scope.ListingLoader
import com.netease.cheers.message.impl.session.SessionMonitorLogger
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta
import com.netease.cloudmusic.common.framework2.meta.KtListWrapper
import com.netease.cloudmusic.common.framework2.meta.ListingMeta
import com.netease.cloudmusic.common.framework2.meta.PageData
import com.netease.cloudmusic.common.framework2.utils.createListingMeta
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.live.im.contact.list.SessionLog

class SessionDataSource(private val vm: SessionViewModel) :
    ListingLoader<String, SingleSessionViewMeta>(vm.viewModelScope) {

    /**
     * Resolved on first use, so the service only has to be registered by the time a page is
     * loaded.
     */
    private val sessionManager: ISessionManager by lazy {
        ServiceLocator.getService(ISessionManager::class.java)
    }

    override fun buildListingMeta(param: String): ListingMeta<SingleSessionViewMeta> {
        return createListingMeta(object : LimitOffsetFactory<String, SingleSessionViewMeta>(param, scope) {
            // Clearing the shared cursor makes the following loadPage treat its request as a first
            // page.
            override fun resetPage(pageData: PageData) {
                super.resetPage(pageData)
                vm.cursor = ""
            }

            override suspend fun loadPage(
                param: String,
                pageData: PageData
            ): PageResult<SingleSessionViewMeta> {
                val oldCursor = vm.cursor
                // An empty cursor marks a first-page load; -1 marks later pages so the timing step
                // at the end is skipped.
                val startTime = if (oldCursor == "") {
                    System.currentTimeMillis()
                } else {
                    -1L
                }
                var ret = sessionManager.loadContactByCursor(
                    vm.cursor,
                    20
                )
                // A null next key is stored as an empty string, the same value that marks a first
                // page.
                vm.cursor = ret.nextKey ?: ""
                // keep paging while the server reports more but returned an empty page
                var needMore = ret.hasMore() && ret.data.isNullOrEmpty()
                SessionLog.log(
                    "loadByCursor, old=" + oldCursor + ", " +
                            "new=" + vm.cursor + ", " +
                            "size=" + (ret.data?.size ?: 0) + ", " +
                            "more=" + ret.hasMore()
                )
                // Each pass replaces ret, so only the last response's items reach the list. The
                // loop ends once a page has items or the server reports no more.
                while (needMore) {
                    val lastCursor = vm.cursor
                    ret = sessionManager.loadContactByCursor(
                        vm.cursor,
                        20
                    )
                    vm.cursor = ret.nextKey ?: ""
                    needMore = ret.hasMore() && ret.data.isNullOrEmpty()
                    SessionLog.log(
                        "loadByCursor in while, old=" + lastCursor + ", " +
                                "new=" + vm.cursor + ", " +
                                "size=" + (ret.data?.size ?: 0) + ", " +
                                "more=" + ret.hasMore()
                    )
                }
                val metaList = ArrayList<SingleSessionViewMeta>()
                // Copies the final response's items into a fresh list for the wrapper.
                metaList.addAll(ret.data)
                val wrapper = KtListWrapper<SingleSessionViewMeta>()
                // The wrapper gets the raw next key, which may be null, while vm.cursor holds the
                // empty-string form.
                wrapper.setCursor(ret.nextKey)
                wrapper.setItemList(metaList)
                wrapper.setHasMore(ret.hasMore())
                if (startTime > 0) {
                    SessionMonitorLogger.logStep(
                        "load_data",
                        System.currentTimeMillis() - startTime
                    )
                }
                // Always wrapped as a success here; an exception from loadContactByCursor
                // propagates out of loadPage uncaught.
                return PagedResponse(ApiResult.success(wrapper))
            }
        })
    }
}
