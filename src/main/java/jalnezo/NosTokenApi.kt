/*
 * Retrofit endpoints for upload tokens: one allocates a new upload target, the other refreshes the
 * token for an existing object, and each posts its parameters as form fields.
 */
package jalnezo

import com.netease.cloudmusic.monitor.upload.RefreshUploadTokenData
import com.netease.cloudmusic.monitor.upload.ServerUploadObject
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Keeps the map value type exactly Any? in the generated Java signatures.
 */
@JvmSuppressWildcards
interface NosTokenApi {

    @FormUrlEncoded
    @POST("nos/token/whalealloc")
    fun allocateToken(
        @FieldMap params: Map<String, Any?>
    ): Call<ApiResult<ServerUploadObject>>

    @FormUrlEncoded
    @POST("nos/token/refresh")
    fun refreshToken(
        @FieldMap params: Map<String, Any?>
    ): Call<ApiResult<RefreshUploadTokenData>>
}
