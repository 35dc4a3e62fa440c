/*
 * Declares a Retrofit form POST that marks the invite bind count as read, sending the needSendIm
 * flag.
 */
package chat.invite

import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface InviteBindApi {

    @FormUrlEncoded
    @POST("/api/laike/chat/invite/new/bind/num/read")
    suspend fun markBindNumRead(
        @Field("needSendIm")
        needSendIm: Boolean,
    ): ApiResult<Any>
}
