/*
 * Retrofit service with one suspend POST call that creates a live room and returns CreateData.
 */
package userinfo

import com.netease.cheers.profile.profileindex.datasource.CreateData
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.POST

@JvmSuppressWildcards
interface RoomApi{
    @POST("laike/liveroom/room/create")
    suspend fun createRoom(): ApiResult<CreateData>
}
