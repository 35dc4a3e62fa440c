/*
 * Abstracts the server calls for mic tokens and for user, seat, request, invitation, admin and
 * invite-management actions. Every method returns LiveData wrapping an ApiResult, so results
 * arrive asynchronously and only to observers. Every call takes agoraRoomNo and channel to
 * identify the room, and in the six send methods the MicAction argument selects the operation.
 */
package mic.rtc

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.imicconnect.ManageInviteModel
import com.netease.cloudmusic.imicconnect.RequestModel
import com.netease.cloudmusic.imicconnect.TokenModel
import com.netease.cloudmusic.network.retrofit.ApiResult

interface MicRepository {
    fun requestToken(
        agoraRoomNo: Long,
        channel: String,
        suplier: String
    ): LiveData<ApiResult<TokenModel>>

    fun sendUserAction(action: MicAction, agoraRoomNo: Long, userId: String, channel: String):  LiveData<ApiResult<Any>>

    /**
     * Same as sendUserAction plus a seat position.
     */
    fun sendSeatAction(
        action: MicAction,
        agoraRoomNo: Long,
        userId: String,
        position: Int,
        channel: String
    ): LiveData<ApiResult<Any>>
    fun sendRequestAction(
        action: MicAction,
        agoraRoomNo: Long,
        channel: String
    ): LiveData<ApiResult<RequestModel>>
    fun sendInvitationAction(
        action: MicAction,
        agoraRoomNo: Long,
        channel: String
    ): LiveData<ApiResult<Any>>

    fun sendAdminAction(action: MicAction,agoraRoomNo: Long,channel: String): LiveData<ApiResult<Any>>

    fun sendManageInviteAction(action: MicAction,agoraRoomNo: Long,channel: String):LiveData<ApiResult<ManageInviteModel>>

    /**
     * Takes no MicAction, whereas sendAdminAction takes one but no userId.
     */
    fun kickUser(agoraRoomNo:Long,userId:String,channel:String):LiveData<ApiResult<Any>>

    fun fetchRequests(
        agoraRoomNo:Long,
        channel:String,
    ):LiveData<ApiResult<RequestModel>>
}
