/*
 * Declares two Retrofit form-encoded POST endpoints, each sending one string field and returning
 * an ApiResult. PointLogger calls syncPointList with its list of JSON strings joined by
 * toString().
 */
package app.monitor

import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface PointSyncApi {
    @FormUrlEncoded
    @POST("laike/finance/point/sync")
    suspend fun syncPoints(
        @Field("point") point: String
    ): ApiResult<Any?>

    @FormUrlEncoded
    @POST("laike/liveroom/portrait/point/batch/sync")
    suspend fun syncPointList(
        @Field("pointList") pointList: String
    ): ApiResult<Any?>
}
