/*
 * Loads AlbumRecord listings page by page for one string parameter. buildListingMeta wraps a
 * limit/offset factory whose loadPage calls AlbumApi.browseAlbum. The AlbumApi instance is built
 * lazily once and shared by every page load.
 */
package app.profile3

import base.scope.ListingLoader
import com.alibaba.fastjson.JSON
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.profile.person.meta.AlbumRecord
import com.netease.cloudmusic.common.framework2.meta.ListingMeta
import com.netease.cloudmusic.common.framework2.meta.PageData
import com.netease.cloudmusic.common.framework2.utils.createListingMeta
import kotlinx.coroutines.CoroutineScope
import app.listing.LimitOffsetFactory
import app.listing.PagedResponse
import app.paging.PageResult
import profile.person.detail.AlbumApi

internal class AlbumListSource(scope: CoroutineScope) : ListingLoader<String, AlbumRecord>(scope) {

    override fun buildListingMeta(param: String): ListingMeta<AlbumRecord> {
        return createListingMeta(
            factory = object : LimitOffsetFactory<String, AlbumRecord>(param, scope) {
                override suspend fun loadPage(
                    param: String,
                    pageData: PageData
                ): PageResult<AlbumRecord> {
                    // Paging state is sent as one fastjson string of PageData, not as separate
                    // fields, and PagedResponse turns the raw reply into a PageResult.
                    return PagedResponse(getApi().browseAlbum(param ?: "", JSON.toJSONString(pageData)))
                }
            }
        )
    }

    private fun getApi(): AlbumApi {
        return apiLazy
    }

    // 优先通过 quick retrofit 创建，失败时退回普通 retrofit
    private val apiLazy: AlbumApi by lazy {
        // The plain retrofit is built first because the quick factory needs it as input and the
        // fallback reuses it.
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, AlbumApi::class.java)
        }.getOrElse {
            retrofit.create(AlbumApi::class.java)
        }
    }
}
