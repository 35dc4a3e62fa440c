/*
 * Listing loader for person items keyed by a string parameter. Each param gets its own
 * PersonPageLoader, which createListingMeta wraps into the ListingMeta.
 */
package profile.person

import app.listing.LimitOffsetFactory
import app.listing.PagedResponse
import app.paging.PageResult
import base.scope.ListingLoader
import com.netease.cheers.profile.person.meta.IPersonItem
import com.netease.cloudmusic.common.framework2.meta.ListingMeta
import com.netease.cloudmusic.common.framework2.meta.PageData
import com.netease.cloudmusic.common.framework2.utils.createListingMeta
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope

class PersonListing(scope: CoroutineScope) : ListingLoader<String, IPersonItem>(scope) {

    override fun buildListingMeta(param: String): ListingMeta<IPersonItem> {
        val pageLoader = PersonPageLoader(param, scope)
        return createListingMeta(pageLoader)
    }

    /**
     * Nested, not inner, so it works only with the param and scope passed to it.
     */
    class PersonPageLoader(param: String, scope: CoroutineScope) :
        LimitOffsetFactory<String, IPersonItem>(param, scope) {

        /**
         * Ignores param and pageData and wraps a successful empty list, so every page yields no
         * items.
         */
        override suspend  fun loadPage(param: String, pageData: PageData): PageResult<IPersonItem> {
            val apiResult = ApiResult.success<List<IPersonItem>>(arrayListOf())
            return PagedResponse(apiResult)
        }

    }
}
