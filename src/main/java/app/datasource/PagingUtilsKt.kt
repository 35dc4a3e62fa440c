/*
 * Merges a page's items with items a suspend block adds, then wraps them in a successful paged
 * response. The cursor and the more-pages flag come from the receiver page.
 */
package app.datasource

import androidx.paging.PagedList
import app.listing.PagedResponse
import app.paging.PageResult
import com.netease.cloudmusic.common.framework2.meta.KtListWrapper
import com.netease.cloudmusic.network.retrofit.ApiResult

// The paged-list class, or null when it cannot be loaded
private val pagedListClass by lazy {
    try {
        PagedList::class.java
    } catch (throwable: Throwable) {
        null
    }
}

suspend fun <T: Any?> PageResult<T>.loadAllPages(block: suspend (ArrayList<T>) -> Unit): PageResult<T> {
    val itemList: ArrayList<T> = ArrayList()
    val ktList = KtListWrapper<T>()
    ktList.itemList = itemList
    itemList.addAll(data)
    // The block may append further items; anything it adds does not change the cursor or the flag.
    block(itemList)
    ktList.cursor = nextKey
    ktList.hasMore = hasMore()
    return PagedResponse(ApiResult.success(ktList)).also {
        it.setLoaded(ktList.hasMore)
    }
}
