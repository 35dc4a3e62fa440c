/*
 * Declares two Retrofit suspend endpoints that post form-encoded field maps, one to allocate an
 * upload token and one to allocate a CDN URL, each returning its body wrapped in ApiResult.
 */
package app.upload2

import com.netease.cloudmusic.core.iaws.AwsUploadResponseMeta
import com.netease.cloudmusic.core.iaws.AwsUrl
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface AwsApi {
    @FormUrlEncoded
    @POST("whale/token/alloc")
    suspend fun allocToken(@FieldMap params: Map<String, Any>): ApiResult<AwsUploadResponseMeta>

    @FormUrlEncoded
    @POST("whale/cdn/alloc")
    suspend fun allocCdn(@FieldMap params: Map<String, Any>): ApiResult<AwsUrl>
}
