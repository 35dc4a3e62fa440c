/*
 * Declares the Retrofit endpoints for uploads: form-encoded POST suspend calls that take a field
 * map and return an ApiResult, one for a CDN URL and one for an upload token.
 */
package upload

import com.netease.cloudmusic.core.iaws.AwsUploadResponseMeta
import com.netease.cloudmusic.core.iaws.AwsUrl
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Keeps the map's value type free of wildcards in the Java signature, which Retrofit rejects for
 * parameter types.
 */
@JvmSuppressWildcards
interface AwsApi {

    /**
     * 获取aws地址
     * **/
    @FormUrlEncoded
    @POST("social/oss/url/get")
    suspend fun getUploadUrl(@FieldMap bean: Map<String, @JvmSuppressWildcards Any?>): ApiResult<AwsUrl>

    /**
     * 通过文件信息获取aws token
     * **/
    @FormUrlEncoded
    @POST("social/oss/token/alloc")
    suspend fun allocToken(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): ApiResult<AwsUploadResponseMeta>

}
