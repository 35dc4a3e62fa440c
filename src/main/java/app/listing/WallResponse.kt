/*
 * Adapts an ApiResult of a KtListWallWrapper into a PageResult whose data is the wrapper itself
 * and whose hasMore comes from the wrapper's page.
 */
package app.listing

import app.paging.PageResult
import com.netease.cloudmusic.common.framework2.meta.KtListWallWrapper
import com.netease.cloudmusic.network.retrofit.ApiResult

class WallResponse<T>(apiResult: ApiResult<KtListWallWrapper<T>>) :
    PageResult<T> {

    /**
     * Read once from apiResult when the response is built; null when the call returned no data.
     */
    private val wrapper: KtListWallWrapper<T>? = apiResult.data
    private val exception: Throwable? = apiResult.exception
    private val code: Int = apiResult.code
    private val message: String? = apiResult.message

    override fun getError(): Throwable? {
        return exception
    }

    override fun isSuccess(): Boolean {
        return false
    }

    override fun isLoading(): Boolean {
        return false
    }

    override fun getNextKey(): String? {
        return ""
    }

    override fun getCode(): Int {
        return code
    }

    override fun getData(): List<T>? {
        // The wrapper is itself the list, so a null wrapper gives null data.
        return wrapper
    }

    override fun getMessage(): String? {
        return message
    }

    override fun hasMore(): Boolean {
        // Without a wrapper more may follow; a wrapper without page info has no more.
        return if (wrapper != null) wrapper.page?.more ?: false else true
    }

}
