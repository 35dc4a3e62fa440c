/*
 * Declares Retrofit suspend POST calls for a fortune card, a recommend page list and a home page
 * config, each wrapped in ApiResult; only the list call is form-encoded.
 */
package app.fortune

import com.netease.cheers.home.impl.bean.FortuneCard
import com.netease.cheers.home.impl.bean.HomePageConfig
import com.netease.cheers.home.impl.bean.UserPageList
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Keeps the Map<String, Any> parameter free of wildcard types in the JVM signature Retrofit reads.
 */
@JvmSuppressWildcards
interface FortuneApi {
    @POST("/api/laike/chat/fortune/card")
    suspend fun getFortuneCard(): ApiResult<FortuneCard>

    @FormUrlEncoded
    @POST("/api/laike/homepage/tab/recommend")
    suspend fun getUserPages(
        @FieldMap params: Map<String, Any>
    ): ApiResult<UserPageList>

    @POST("/api/laike/homepage/config/get")
    suspend fun getHomePageConfig(): ApiResult<HomePageConfig>
}
