/*
 * Retrofit contract for one form-encoded translate POST; each map entry becomes a form field, and
 * wildcard suppression keeps the Map's Java signature Retrofit-friendly.
 */
package app.translate

import com.netease.appcommon.translate.TranslateResult
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface TranslateApi {
    @FormUrlEncoded
    @POST("laike/user/translate")
    suspend fun translate(@FieldMap params: Map<String, Any>): ApiResult<TranslateResult>
}
