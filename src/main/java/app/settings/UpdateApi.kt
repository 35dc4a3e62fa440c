/*
 * Retrofit service for the upgrade check, which posts form fields and returns update info wrapped
 * in ApiResult.
 */
package app.settings

import com.netease.cheers.profile.setting.meta.UpdateInfo
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface UpdateApi {
    /**
     * Each map entry becomes one form field, and the inner wildcard suppression keeps the value
     * type as Object.
     */
    @FormUrlEncoded
    @POST("android/upgrade/get")
    suspend fun checkUpdate(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ApiResult<UpdateInfo>
}
