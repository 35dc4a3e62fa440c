/*
 * Adapts an ApiResult holding a list into a PageResult, reading the next cursor and the more-pages
 * flag from whichever wrapper list type the data turns out to be.
 */
package app.listing

import app.paging.PageResult
import com.netease.cloudmusic.common.framework.meta.ListModel
import com.netease.cloudmusic.common.framework2.meta.IndexAmountListWrapper
import com.netease.cloudmusic.common.framework2.meta.KtListWallWrapper
import com.netease.cloudmusic.common.framework2.meta.KtListWrapper
import com.netease.cloudmusic.common.framework2.meta.NewListWrapper
import com.netease.cloudmusic.network.retrofit.ApiResult

class PagedResponse<T>(
    apiResult: ApiResult<out List<T>>,
    private val avoidPaging: Boolean = false
) : PageResult<T> {

    /**
     * Read once from apiResult when the response is built.
     */
    private val data: List<T>? = apiResult.data
    private val exception: Throwable? = apiResult.exception
    private val code: Int = apiResult.code
    private val message: String? = apiResult.message

    private var loaded: Boolean = false

    override fun getError(): Throwable? {
        return exception
    }

    override fun isSuccess(): Boolean {
        return avoidPaging
    }

    override fun isLoading(): Boolean {
        return loaded
    }

    override fun getNextKey(): String? {
        // KtListWrapper and ListModel return their cursor as is; the two page-based wrappers fall
        // back to "0" when page is null; any other list, IndexAmountListWrapper included, or null
        // data gives "0".
        return when (val list = data) {
            is KtListWrapper<*> -> list.cursor
            is ListModel -> list.cursor
            is NewListWrapper<*> -> list.page?.cursor ?: "0"
            is KtListWallWrapper<*> -> list.page?.cursor ?: "0"
            else -> "0"
        }
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    override fun getCode() = code
    override fun getData() = data
    override fun getMessage() = message

    override fun hasMore(): Boolean {
        // Uses the same dispatch as getNextKey plus IndexAmountListWrapper; missing page info,
        // null data or an unknown list type all mean no more pages.
        return when (val list = data) {
            is KtListWrapper<*> -> list.hasMore
            is ListModel -> list.isHasMore
            is NewListWrapper<*> -> list.page?.more ?: false
            is IndexAmountListWrapper<*> -> list.page?.hasMore() ?: false
            is KtListWallWrapper<*> -> list.page?.more ?: false
            else -> false
        }
    }
}
