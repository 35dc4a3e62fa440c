/*
 * Implements MicRepository by forwarding each call to the MicConnectApi Retrofit interface. Every
 * method looks up INetworkService through ServiceLocator and creates a fresh MicConnectApi proxy
 * from its API Retrofit. It then returns that call's LiveData of ApiResult unchanged, so results
 * reach observers asynchronously and no state is kept between calls. A MicAction is sent as its
 * value field.
 */
package com.netease.cloudmusic.micconnect

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.imicconnect.ManageInviteModel
import com.netease.cloudmusic.imicconnect.RequestModel
import com.netease.cloudmusic.imicconnect.TokenModel
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.network.retrofit.ApiResult
import mic.rtc.MicAction
import mic.rtc.MicRepository
import app.ServiceLocator

class MicApiImpl : MicRepository {
    /**
     * The token request takes no MicAction, and the supplier string is forwarded as given.
     */
    override fun requestToken(
        agoraRoomNo: Long,
        channel: String,
        suplier: String
    ): LiveData<ApiResult<TokenModel>> =
        ServiceLocator.getService(INetworkService::class.java).getApiRetrofit()
            .create(MicConnectApi::class.java)
            .getRtcToken(agoraRoomNo, channel, suplier)

    /**
     * Argument order differs from this signature: userId moves after channel in the API call, so
     * keep the two in step when either changes.
     */
    override fun sendUserAction(
        action: MicAction,
        agoraRoomNo: Long,
        userId: String,
        channel: String
    ): LiveData<ApiResult<Any>> =
        ServiceLocator.getService(INetworkService::class.java).getApiRetrofit()
            .create(MicConnectApi::class.java)
            .processAnchorQueue(action.value, agoraRoomNo, channel, userId)

    /**
     * position and userId are passed last, in that order.
     */
    override fun sendSeatAction(
        action: MicAction,
        agoraRoomNo: Long,
        userId: String,
        position: Int,
        channel: String
    ): LiveData<ApiResult<Any>> =
        ServiceLocator.getService(INetworkService::class.java).getApiRetrofit()
            .create(MicConnectApi::class.java)
            .operateManagePosition(action.value, agoraRoomNo, channel, position, userId)

    /**
     * Returns RequestModel, the same result type fetchRequests gets from its own endpoint.
     */
    override fun sendRequestAction(
        action: MicAction,
        agoraRoomNo: Long,
        channel: String
    ): LiveData<ApiResult<RequestModel>> =
        ServiceLocator.getService(INetworkService::class.java).getApiRetrofit()
            .create(MicConnectApi::class.java)
            .operateUserQueue(action.value, agoraRoomNo, channel)

    override fun sendInvitationAction(
        action: MicAction,
        agoraRoomNo: Long,
        channel: String
    ): LiveData<ApiResult<Any>> =
        ServiceLocator.getService(INetworkService::class.java).getApiRetrofit()
            .create(MicConnectApi::class.java)
            .uploadResource(action.value, agoraRoomNo, channel)

    override fun sendAdminAction(
        action: MicAction,
        agoraRoomNo: Long,
        channel: String
    ): LiveData<ApiResult<Any>> =
        ServiceLocator.getService(INetworkService::class.java).getApiRetrofit()
            .create(MicConnectApi::class.java)
            .operateInnerUser(action.value, agoraRoomNo, channel)

    override fun sendManageInviteAction(
        action: MicAction,
        agoraRoomNo: Long,
        channel: String
    ): LiveData<ApiResult<ManageInviteModel>> =
        ServiceLocator.getService(INetworkService::class.java).getApiRetrofit()
            .create(MicConnectApi::class.java)
            .processInviteUser(action.value, agoraRoomNo, channel)

    /**
     * userId goes first here, ahead of the room number and channel, and no MicAction is sent.
     */
    override fun kickUser(agoraRoomNo: Long, userId: String, channel: String): LiveData<ApiResult<Any>> =
        ServiceLocator.getService(INetworkService::class.java).getApiRetrofit()
            .create(MicConnectApi::class.java)
            .inviteByManager(userId, agoraRoomNo, channel)

    /**
     * channel is passed before the room number, the reverse of this method's parameters.
     */
    override fun fetchRequests(agoraRoomNo: Long, channel: String): LiveData<ApiResult<RequestModel>> =
        ServiceLocator.getService(INetworkService::class.java).getApiRetrofit()
            .create(MicConnectApi::class.java)
            .turnOnManager(channel, agoraRoomNo)

}
