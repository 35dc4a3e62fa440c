/*
 * Retrofit endpoint that posts a form-encoded banner position; cache control and load info go
 * along as request tags, not as form fields.
 */
package ui.banner

import biz.jalbeno.BannerInfo
import com.netease.cloudmusic.network.retrofit.ApiResult
import okhttp3.CacheControl
import retrofit2.LoadInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Tag

interface BannerApi {
    @FormUrlEncoded
    @POST("/api/laike/liveroom/homepage/banner")
    suspend fun fetchBanners(
        @Field("position") position: Int,
        @Tag cacheControl: CacheControl,
        @Tag loadInfo: LoadInfo
    ): ApiResult<List<BannerInfo>>
}
