/*
 * Turns a suspend loader of one page into a ListingMeta: an anonymous LimitOffsetFactory calls the
 * loader with the shared PageData and wraps each ApiResult in a PagedResponse.
 */
package app.listing

import app.paging.PageResult
import com.netease.cloudmusic.common.framework2.meta.ListingMeta
import com.netease.cloudmusic.common.framework2.meta.PageData
import com.netease.cloudmusic.common.framework2.utils.createListingMeta
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope

private fun <P, T : Any> createSource(
    param: P,
    scope: CoroutineScope,
    loadData: suspend (PageData) -> ApiResult<List<T>>
) = object : LimitOffsetFactory<P, T>(param, scope) {
    override suspend fun loadPage(param: P, pageData: PageData): PageResult<T> {
        // The loader gets only pageData, which carries the window and cursor set by resetPage and
        // advancePage; param reaches it only by capture.
        val result = loadData(pageData)
        return PagedResponse(result)
    }
}

fun <P, T : Any> createListing(
    param: P,
    scope: CoroutineScope,
    loadData: suspend (PageData) -> ApiResult<List<T>>
): ListingMeta<T> {
    return createListingMeta(
        createSource(param = param, scope = scope, loadData = loadData)
    )
}
