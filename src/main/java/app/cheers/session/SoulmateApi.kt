/*
 * Declares the single suspend POST call that fetches the current user's soulmate record, wrapped
 * in an ApiResult.
 */
package app.cheers.session

import com.netease.cheers.message.impl.session.vm.UserSoulmateVo
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.POST

@JvmSuppressWildcards
interface SoulmateApi {
    /**
     * 获取我得CP信息
     */
    @POST("/api/laike/chat/soulmate/user/query")
    suspend fun querySoulmate(): ApiResult<UserSoulmateVo>
}
