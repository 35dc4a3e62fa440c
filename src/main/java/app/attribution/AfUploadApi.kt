/*
 * Declares the form-encoded POST that uploads attribution data, with each map entry sent as one
 * form field.
 */
package app.attribution

import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface AfUploadApi {

    @FormUrlEncoded
    @POST("laike/user/af/upload")
    suspend fun uploadAttribution(@FieldMap params: Map<String, Any>): ApiResult<Any>
}
