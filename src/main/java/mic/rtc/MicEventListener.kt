/*
 * Declares the callbacks for mic requests, invitations, admin actions, channel joins and engine
 * stats, each with an empty default body so implementers override only what they need. Result
 * callbacks pair a Long id with a nullable ApiResult whose payload type matches the corresponding
 * MicRepository call. The other callbacks pass a message model, stats or state.
 */
package mic.rtc

import com.netease.cloudmusic.imicconnect.InviteMicIMModel
import com.netease.cloudmusic.imicconnect.ManageInviteModel
import com.netease.cloudmusic.imicconnect.MicChangeIMModel
import com.netease.cloudmusic.imicconnect.MicManagementIMModel
import com.netease.cloudmusic.imicconnect.RejectInviteIMModel
import com.netease.cloudmusic.imicconnect.RejectMicIMModel
import com.netease.cloudmusic.imicconnect.RequestMicIMModel
import com.netease.cloudmusic.imicconnect.RequestModel
import com.netease.cloudmusic.imicconnect.TokenModel
import com.netease.cloudmusic.network.retrofit.ApiResult
import io.agora.rtc.IRtcEngineEventHandler

/**
 * 麦位相关接口回调事件
 */
interface MicEventListener {

    /**
     * Token outcomes arrive here; result is nullable, so a null must be handled separately from an
     * error carried inside ApiResult.
     */
    fun onTokenResult(id:Long,result: ApiResult<TokenModel>?) {}


    fun onRequestMic(requestMicIMModel: RequestMicIMModel) {}


    fun onRejectMic(rejectMicIMModel: RejectMicIMModel) {}


    fun onMicActionResult(id:Long,result: ApiResult<Any?>?) {}

    /**
     * engine is nullable, so check it before use.
     */
    fun onChannelJoined(channelId:String, success:Boolean, rejoin:Boolean, engine: Engine?, err: Int) {

    }


    fun onConnectionStateChanged(success:Boolean,rejoin: Boolean, engine: Engine?) {

    }

    fun onInviteMic(inviteIMModel: InviteMicIMModel) {

    }

    fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {

    }

    fun onMicManagement(micManagementIMModel: MicManagementIMModel) {

    }

    fun onRejectInvite(rejectInviteIMModel: RejectInviteIMModel) {

    }

    fun onInviteActionResult(id:Long, result: ApiResult<Any>?) {

    }

    fun onChannelChanged(oldChannel:ChannelType,newChannel: ChannelType) {

    }

    fun onRequestResult(id:Long, result: ApiResult<RequestModel>?){

    }

    fun onReset(){

    }

    fun onAdminActionResult(id:Long, result: ApiResult<Any>?) {

    }

    fun onSpeakerActionResult(id:Long, result: ApiResult<Any>?) {

    }

    fun onReleaseActionResult(id:Long, result: ApiResult<Any>?) {

    }

    /**
     * Per-channel variant of onRtcStats; stats is nullable in both.
     */
    fun onRtcStatsForChannel(channelId:String,stats: IRtcEngineEventHandler.RtcStats?) {

    }

    fun onMicStatus(ret:MicStatus){

    }

    fun onManageInviteResult(id:Long, result: ApiResult<ManageInviteModel>?){

    }

    fun onMicChange(micChangeIMModel: MicChangeIMModel) {

    }


}
