/*
 * Retrofit interface with one suspend call that posts form-encoded fields to the translate setting
 * update path and returns an ApiResult.
 */
package translate.setting

import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface TranslateSettingApi {

    @FormUrlEncoded
    @POST("gmoyi/user/setting/translate/update")
    suspend fun updateSetting(@FieldMap params: Map<String, Any>): ApiResult<Any>
}
