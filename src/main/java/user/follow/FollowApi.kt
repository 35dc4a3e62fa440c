/*
 * Declares the suspend Retrofit endpoints for the profile center, follow and unfollow, blacklist
 * changes, an applicant count and invite-code preview and binding. Each call returns its body
 * wrapped in ApiResult, and most send form-encoded POST fields, either as a whole map or as one
 * named field.
 */
package user.follow

import com.netease.cheers.user.i.meta.BindInviteCodeResult
import com.netease.cheers.user.i.meta.CheckInviteCodeResult
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface FollowApi {
    @FormUrlEncoded
    @POST("/api/laike/user/center")
    suspend fun userCenter(@FieldMap params: Map<String, String>): ApiResult<ProfileCenter>

    /**
     * follow and unfollow take the same map shape, which the caller fills with its keys and
     * values.
     */
    @FormUrlEncoded
    @POST("/api/middle/user/follow")
    suspend fun follow(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ApiResult<Any>

    @FormUrlEncoded
    @POST("/api/middle/user/delfollow")
    suspend fun unfollow(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ApiResult<Any>

    @FormUrlEncoded
    @POST("/api/middle/blacklist/add")
    suspend fun addToBlacklist(@Field("userId") userId: String): ApiResult<Any>

    @FormUrlEncoded
    @POST("/api/middle/blacklist/delete")
    suspend fun removeFromBlacklist(@Field("userId") userId: String): ApiResult<Any>

    /**
     * This call sends no fields and has no leading slash, so Retrofit resolves the path against
     * the base URL's path rather than the host root.
     */
    @POST("laike/liveroom/union/member/applicant/count")
    suspend fun getApplicantCount(): ApiResult<Long>

    @FormUrlEncoded
    @POST("/api/laike/chat/invite/code/bind/preview")
    suspend fun checkInviteCode(@Field("inviteCode")inviteCode:String): ApiResult<CheckInviteCodeResult>


    @FormUrlEncoded
    @POST("/api/laike/chat/invite/code/bind")
    suspend fun bindInviteCode(@Field("inviteCode")inviteCode:String): ApiResult<BindInviteCodeResult>

}
