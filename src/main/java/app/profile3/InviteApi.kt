/*
 * Declares the Retrofit form POST to the realauth invite path, which sends userId and a feedback
 * flag and returns an untyped ApiResult.
 */
package app.profile3

import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface InviteApi {

    @FormUrlEncoded
    @POST("gmoyi/user/realauth/invite")
    suspend fun inviteUser(
        @Field("userId") userId: String,
        @Field("feedback") feedback: Boolean,
    ): ApiResult<Any>
}
