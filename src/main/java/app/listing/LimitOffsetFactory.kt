/*
 * Pages a list through PageData by moving a from/to window and a cursor; its inner data source
 * hands each request and response back to the factory's overridable resetPage, loadPage and
 * advancePage.
 */
package app.listing

import androidx.paging.DataSource
import app.paging.BasePageDataSource
import app.paging.PageResult
import app.paging.PagingFactory
import com.netease.cloudmusic.common.framework2.meta.PageData
import kotlinx.coroutines.CoroutineScope

abstract class LimitOffsetFactory<P, T : Any>(param: P, private val scope: CoroutineScope) :
    PagingFactory<P, Int, T>(param) {

    override fun createSource(param: P): DataSource<Int, T> {
        return LimitOffsetDataSource(param, scope)
    }

    /**
     * Slides the window by one: after a reset (from 0, to 1), a response leaves from 1, to 2; a
     * null to stays null, and a null rsp clears the cursor.
     */
    open fun advancePage(pageData: PageData, rsp: PageResult<T>?) {
        pageData.from = pageData.to
        pageData.to = pageData.to?.run { this + 1 }
        pageData.cursor = rsp?.getNextKey()
    }

    open fun resetPage(pageData: PageData) {
        pageData.from = 0
        pageData.to = 1
        pageData.size = 20
        // Same "0" that PagedResponse.getNextKey falls back to when no cursor is found.
        pageData.cursor = "0"
    }

    protected abstract suspend fun loadPage(param: P, pageData: PageData): PageResult<T>

    inner class LimitOffsetDataSource(param: P, scope: CoroutineScope) :
        BasePageDataSource<P, T>(param, scope) {

        override val items: List<T> get() = this@LimitOffsetFactory.items


        override fun onResponse(pageData: PageData, rsp: PageResult<T>) {
            advancePage(pageData, rsp)
        }

        override fun prepareRequest(pageData: PageData) {
            resetPage(pageData)
        }

        override suspend fun requestPage(param: P, pageData: PageData): PageResult<T> {
            return this@LimitOffsetFactory.loadPage(param, pageData)
        }
    }

}
