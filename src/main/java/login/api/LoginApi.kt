/*
 * Posts form-encoded field maps to the account endpoints; each call suspends until the server's
 * wrapped result arrives, so it must run inside a coroutine.
 */
package login.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.live.login.meta.LoginResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface LoginApi {

    @FormUrlEncoded
    @POST("mirth/user/account/send_code")
    suspend fun sendCode(@FieldMap params: Map<String, Any?>): ApiResult<Any>

    @FormUrlEncoded
    @POST("mirth/user/account/phone_login")
    suspend fun phoneLogin(@FieldMap params: Map<String, Any?>): ApiResult<LoginResult>


    @FormUrlEncoded
    @POST("mirth/user/account/bind_phone")
    suspend fun bindPhone(@FieldMap params: Map<String, Any?>): ApiResult<LoginResult>

    /**
     * A leading slash makes Retrofit resolve this path from the host root, not under the base
     * URL's path like the other endpoints.
     */
    @FormUrlEncoded
    @POST("/api/social/user/account/sns_login")
    suspend fun snsLogin(@FieldMap params: Map<String, Any?>): ApiResult<LoginResult>

}
