/*
 * Loads folded sessions page by page for the listing of SessionListViewModel. Each page load reads
 * the view model's lastKey as its cursor and writes the returned nextKey back. As a result, paging
 * and the view model's incremental fetch advance one shared cursor.
 */
package session.list

import androidx.lifecycle.viewModelScope
import app.ServiceLocator
import app.listing.LimitOffsetFactory
import app.paging.PageResult
import base.scope.ListingLoader
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta
import com.netease.cloudmusic.common.framework2.meta.ListingMeta
import com.netease.cloudmusic.common.framework2.meta.PageData
import com.netease.cloudmusic.common.framework2.utils.createListingMeta
import com.netease.live.im.contact.list.SessionLog

class SessionPagingSource(private val viewModel: SessionListViewModel) : ListingLoader<String, SingleSessionViewMeta>(viewModel.viewModelScope) {

    private val managerLazy = lazy { ServiceLocator.getService(ISessionManager::class.java) }

    private val manager by managerLazy


    override fun buildListingMeta(param: String): ListingMeta<SingleSessionViewMeta> {
        return createListingMeta(object : LimitOffsetFactory<String, SingleSessionViewMeta>(param, scope) {
            // A page reset clears the shared cursor, so the next loadPage starts again from an
            // empty key.
            override fun resetPage(pageData: PageData) {
                super.resetPage(pageData)
                viewModel.lastKey = ""
            }

            override suspend fun loadPage(param: String, pageData: PageData): PageResult<SingleSessionViewMeta> {
                val oldKey = viewModel.lastKey
                // The cursor comes from lastKey rather than from param, and 20 is the page size
                // requested.
                val result = manager.loadFoldContacts(viewModel.lastKey, 20)
                // A null nextKey is stored as empty, the same value that reset and reload store.
                viewModel.lastKey = result.nextKey ?: ""
                val newKey = viewModel.lastKey

                SessionLog.logger.log("loadFoldContacts, old=$oldKey, new=$newKey, size=${result.data?.size ?: 0}, more=${result.hasMore()}")
                return result
            }
        })
    }
}
