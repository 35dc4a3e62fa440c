/*
 * Retrofit interface that fetches a user's profile center with arbitrary query parameters.
 * JvmSuppressWildcards keeps Map<String, Any> free of wildcard types, which Retrofit rejects.
 */
package app.usercard

import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.GET
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface UserCenterApi {

    @GET("sociallive/user/center")
    suspend fun fetchUserCenter(@QueryMap params: Map<String, Any>): ApiResult<ProfileCenter>

}
