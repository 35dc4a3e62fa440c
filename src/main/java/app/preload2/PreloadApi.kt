/*
 * Retrofit service for two form-encoded POST endpoints, both keyed by a preload id and answered
 * through suspend functions that return ApiResult.
 */
package app.preload2

import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface PreloadApi {
    /**
     * The apiConfigs field carries a JSON string that the caller has already serialized.
     */
    @FormUrlEncoded
    @POST("api-prefetch-config/route/times/upload")
    suspend fun uploadRouteTimes(@Field(value = "preloadId") preloadId: String,
                                 @Field(value = "apiConfigs") apiConfigs: String): ApiResult<Any>

    @FormUrlEncoded
    @POST("api-prefetch-config/detail")
    suspend fun fetchDetail(@Field(value = "preloadId") preloadId: String): ApiResult<WebApp>
}
