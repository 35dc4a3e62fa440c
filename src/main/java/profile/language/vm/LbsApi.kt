/*
 * Retrofit interface that uploads location data as a form-encoded POST whose fields come from a
 * map.
 */
package profile.language.vm

import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Keeps Map<String, Any> wildcard-free in the Java signature Retrofit inspects.
 */
@JvmSuppressWildcards
interface LbsApi {

    /**
     * 上传定位
     */
    @FormUrlEncoded
    @POST("/api/laike/user/lbs/syc")
    suspend fun syncLbs(@FieldMap request: Map<String, Any>): ApiResult<Any>
}
