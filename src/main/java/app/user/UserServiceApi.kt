/*
 * Declares Retrofit suspend endpoints for invite codes, VIP info, IP region and entrance config,
 * each returning ApiResult.
 */
package app.user

import com.netease.cheers.user.i.meta.InviteCodeInfo
import com.netease.cheers.user.i.meta.VipInfoVo
import com.netease.cheers.user.meta.InviteCodeMeta
import com.netease.cheers.user.meta.IpRegion
import com.netease.cheers.user.meta.ShowPic
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Keeps generic types wildcard-free for Retrofit's reflection.
 */
@JvmSuppressWildcards
interface UserServiceApi {
    @POST("/api/laike/chat/invite/code/info")
    suspend fun getInviteCodeInfo(): ApiResult<InviteCodeInfo>

    @POST("/api/social/middle/pay/vip/info")
    suspend fun getVipInfo(): ApiResult<VipInfoVo>

    @POST("/api/laike/user/account/inviteCode/bind/get")
    suspend fun getInviteCodeBind(): ApiResult<InviteCodeMeta>

    /**
     * Retrofit requires FormUrlEncoded on methods using Field, which sends both values as form
     * fields.
     */
    @FormUrlEncoded
    @POST("/api/laike/user/account/inviteCode/bind")
    suspend fun bindInviteCode(
        @Field("inviteCode") inviteCode: String,
        @Field("inviteSource") inviteSource: Int
    ): ApiResult<Any>

    @GET("/api/laike/user/region/ip")
    suspend fun getIpRegion(): ApiResult<IpRegion>

    /**
     * Without a leading slash this path resolves against the base URL's path, not the host root as
     * the others do.
     */
    @POST("laike/liveroom/app/entrance/config")
    suspend fun getEntranceConfig(): ApiResult<ShowPic>

}
