/*
 * Builds the language list locally from Language.map, with no network call. The source wraps one
 * LimitOffsetFactory page in listing metadata.
 */
package profile.language.ui

import app.listing.LimitOffsetFactory
import app.listing.PagedResponse
import app.paging.PageResult
import base.scope.ListingLoader
import com.netease.appservice.language.Language
import com.netease.cheers.profile.meta.ProfileLanguage
import com.netease.cloudmusic.common.framework2.meta.ListingMeta
import com.netease.cloudmusic.common.framework2.meta.PageData
import com.netease.cloudmusic.common.framework2.utils.createListingMeta
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope

class LanguageListingSource(scope: CoroutineScope) : ListingLoader<Any, ProfileLanguage>(scope) {

    override fun buildListingMeta(initialParam: Any): ListingMeta<ProfileLanguage> {
        return createListingMeta(LanguageListingPage(initialParam, scope))
    }

    class LanguageListingPage(
        initialParam: Any,
        scope: CoroutineScope
    ) : LimitOffsetFactory<Any, ProfileLanguage>(initialParam, scope) {

        override suspend fun loadPage(param: Any, pageData: PageData): PageResult<ProfileLanguage> {
            val languageIndex = Language.language
            // Each entry becomes a row with its name and with its android value as desc. A row is
            // checked when that value equals Language.language. The param and pageData are
            // ignored, so every load returns the full list.
            val list = Language.map.itemsView.map {
                ProfileLanguage(it.name, languageIndex == it.android, it.android)
            }

            return PagedResponse(ApiResult.success(list))
        }
    }

}
