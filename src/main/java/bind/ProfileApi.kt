package bind

import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 我的页面API
 *
 */
@JvmSuppressWildcards
interface ProfileApi {

    /**
     * 获取个人中心信息
     *
     *  @param userId 目标用户ID
     */
    @POST("/api/laike/user/center/detail")
    @FormUrlEncoded
    suspend fun fetchProfileCenter(@Field("userId") userId: String?): ApiResult<ProfileCenter>
}
