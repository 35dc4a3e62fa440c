/*
 * Declares the audio Retrofit endpoints. Each is a form-encoded POST that sends its map entries as
 * form fields and returns an ApiResult. The upload and say-hi calls leave the payload untyped,
 * while the content call yields a list of strings.
 */
package app.audio

import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Without this, Kotlin could put wildcard value types into the Java signatures of the Map
 * parameters that Retrofit reads.
 */
@JvmSuppressWildcards
interface AudioApi {

    // 上传音频
    @FormUrlEncoded
    @POST("laike/user/audio/upload")
    suspend fun uploadAudio(
        @FieldMap params: Map<String, Any>
    ): ApiResult<Any>

    // 发送打招呼
    @FormUrlEncoded
    @POST("laike/user/custom/sayhi/add")
    suspend fun addSayHi(
        @FieldMap params: Map<String, Any>
    ): ApiResult<Any>


    // 获取 audio content
    @FormUrlEncoded
    @POST("laike/user/audio/content/get")
    suspend fun fetchAudioContent(
        @FieldMap params: Map<String, Any>
    ): ApiResult<List<String>>
}
