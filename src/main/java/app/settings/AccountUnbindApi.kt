/*
 * Retrofit service with one suspending POST that unbinds the account and sends no parameters.
 */
package app.settings

import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.POST

@JvmSuppressWildcards
interface AccountUnbindApi {
    @POST("/api/social/user/account/unbind")
    suspend fun unbindAccount(): ApiResult<Any>
}
