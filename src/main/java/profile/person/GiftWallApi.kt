/*
 * Retrofit interface that posts a map as form-encoded fields to the gift wall list endpoint and
 * returns the parsed GiftWall inside ApiResult from a suspend call.
 */
package profile.person

import com.netease.cheers.profile.meta.GiftWall
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface GiftWallApi {
    @FormUrlEncoded
    @POST("/api/laike/finance/gift/wall/list")
    suspend fun fetchGiftWallList(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ApiResult<GiftWall>
}
