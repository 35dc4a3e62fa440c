/*
 * Loads pages of recommended users for one tab type through ListingLoader. Each page request sends
 * the tab type and the page data serialized with fastjson, then turns the response into a
 * NewListWrapper whose page info gets defaults for missing fields. A successful first page is
 * cached as JSON in ApiCachePrefs per tab type. A failed first page is answered from that cache
 * with no further pages, and other failures pass through unchanged.
 */
package app.fortune

import app.datasource.requestSafely
import app.listing.createListing
import app.network.callback.MoshiFactory.getMoshi
import app.prefs3.ApiCachePrefs
import com.alibaba.fastjson.JSON
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.appservice.network.retrofit.RetrofitProvider
import com.netease.cheers.home.impl.bean.TabRecommendUser
import com.netease.cloudmusic.common.framework2.meta.ListingMeta
import com.netease.cloudmusic.common.framework2.meta.NewListWrapper
import com.netease.cloudmusic.common.framework2.meta.Page
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.squareup.moshi.Types
import base.scope.ListingLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TabRecommendUserRepository(scope: CoroutineScope) :
    ListingLoader<String, TabRecommendUser>(scope) {

    /**
     * Same lazy setup as the config repository: any failure with the quick Retrofit falls back to
     * the default one.
     */
    private val service by lazy {
        // 创建失败时退回默认 Retrofit
        val defaultRetrofit = RetrofitFactory.getRetrofit()
        try {
            val quickRetrofit = RetrofitFactory.getQuickRetrofit()
            quickRetrofit.create(defaultRetrofit, FortuneApi::class.java)
        } catch (_: Throwable) {
            defaultRetrofit.create(FortuneApi::class.java)
        }
    }

    override fun buildListingMeta(param: String?): ListingMeta<TabRecommendUser> {
        // A null param becomes "" for the request map and cache key, while createListing still
        // receives the raw param.
        val p = param ?: ""
        return createListing(param, scope) { pageData ->
            val isFirstPage = pageData.from == null || pageData.from!! <= 0
            val resultRequest = scope.requestSafely {
                service.getUserPages(
                    mapOf(
                        "tabType" to p,
                        "page" to JSON.toJSONString(pageData)
                    )
                )
            }.await()
            val data = resultRequest.data
            val wrapper = NewListWrapper<TabRecommendUser>()
            wrapper.records = (data?.records ?: emptyList()).toMutableList()
            // Missing page info defaults to size 8, cursor "0" and more = true.
            wrapper.page = Page(
                data?.page?.size ?: 8,
                data?.page?.cursor ?: "0",
                data?.page?.more ?: true
            )
            // One cache slot per tab type, e.g. p = "hot" gives ..._hot_firstPage; a null param
            // shares the slot with "".
            val cacheKey = "key_cache_prefix_homepage_tab_recommend_${p}_firstPage"
            if (!resultRequest.isSuccess) {
                // 首页请求失败时读取本地缓存
                if (isFirstPage) {
                    val cacheData = ApiCachePrefs.get(cacheKey, "")
                    if (cacheData.isNotEmpty()) {
                        // If the cached JSON fails to parse, the original failed result is
                        // returned instead.
                        return@createListing try {
                            val data = getMoshi().adapter<List<TabRecommendUser>>(
                                Types.newParameterizedType(
                                    List::class.java,
                                    TabRecommendUser::class.java
                                )
                            ).fromJson(cacheData) ?: listOf()
                            wrapper.records = data.toMutableList()
                            // Marks that no more pages follow, since only the first page is ever
                            // cached.
                            wrapper.page?.more = false
                            ApiResult.success(wrapper)
                        } catch (_: Throwable) {
                            ApiResult.wrap(resultRequest)
                        }
                    }
                }
                // Reached for failures on later pages or when no cache exists.
                return@createListing ApiResult.wrap(resultRequest)
            } else {
                // 首页数据写入本地缓存
                if (isFirstPage) {
                    // The write runs on the IO dispatcher, and runCatching swallows serialization
                    // or storage errors so the successful page is still returned.
                    withContext(Dispatchers.IO) {
                        runCatching {
                            // Uses the Moshi from RetrofitProvider when it is available, otherwise
                            // the app's own.
                            val moshi = RetrofitProvider.getMoshi() ?: getMoshi()
                            ApiCachePrefs.put(
                                cacheKey, moshi.adapter(MutableList::class.java)
                                    .toJson(wrapper.records)
                            )
                        }
                    }
                }
            }
            ApiResult.success(wrapper)
        }
    }
}
