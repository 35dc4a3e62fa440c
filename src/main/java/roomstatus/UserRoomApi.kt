package roomstatus

import com.netease.cheers.user.page.vm.RoomNo
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The live room a user is in now. The path has no leading slash, like the other liveroom calls, so
 * it resolves against the base URL's path.
 */
interface UserRoomApi {
    @FormUrlEncoded
    @POST("laike/liveroom/user/room/status")
    suspend fun fetchUserRoom(@Field("targetUserId") userId: String): ApiResult<RoomNo>
}
