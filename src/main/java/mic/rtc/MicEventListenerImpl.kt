/*
 * Open base class that overrides every MicEventListener callback with an empty body and adds one
 * extra hook, onSeatChanged. Subclasses extend it to handle only the events they need, and because
 * the class is open its overrides stay open too. The empty overrides behave like the interface
 * defaults, so a call through either type does nothing unless a subclass overrides it.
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

open class MicEventListenerImpl:MicEventListener {


     /**
      * The payload is ManageInviteModel, the same type that MicRepository.sendManageInviteAction
      * returns.
      */
     override fun onManageInviteResult(id:Long, result: ApiResult<ManageInviteModel>?) {

    }

     override fun onMicStatus(ret:MicStatus) {

    }

     override fun onRtcStatsForChannel(channelId:String,stats: IRtcEngineEventHandler.RtcStats?) {

    }

     override fun onSpeakerActionResult(id:Long, result: ApiResult<Any>?) {

    }

     override fun onReleaseActionResult(id:Long, result: ApiResult<Any>?) {

    }

     override fun onAdminActionResult(id:Long, result: ApiResult<Any>?) {

    }

     override fun onReset() {

    }

     override fun onRequestResult(id:Long, result: ApiResult<RequestModel>?) {

    }

     /**
      * Receives the old ChannelType first and the new one second; both share a type, so swapping
      * them would still compile.
      */
     override fun onChannelChanged(oldChannel:ChannelType,newChannel: ChannelType) {

    }

     override fun onInviteActionResult(id:Long, result: ApiResult<Any>?) {

    }

     override fun onRejectInvite(rejectInviteIMModel: RejectInviteIMModel) {

    }

     override fun onMicManagement(micManagementIMModel: MicManagementIMModel) {

    }

     override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {

    }

     override fun onInviteMic(inviteIMModel: InviteMicIMModel) {

    }

     override fun onConnectionStateChanged(success:Boolean,rejoin: Boolean, engine: Engine?) {

    }

     override fun onChannelJoined(channelId:String,success:Boolean,rejoin:Boolean, engine: Engine?, err: Int) {
     }

     /**
      * Unlike the other action results, this payload type is Any?, so the data inside ApiResult
      * may itself be null.
      */
     override fun onMicActionResult(id:Long,result: ApiResult<Any?>?) {
     }

     override fun onRejectMic(rejectMicIMModel: RejectMicIMModel) {}

     override fun onRequestMic(requestMicIMModel: RequestMicIMModel) {}

     override fun onTokenResult(id:Long,result: ApiResult<TokenModel>?) {
    }

     override fun onMicChange(micChangeIMModel: MicChangeIMModel) {

    }

    /**
     * Not part of MicEventListener, so it can be reached only through a MicEventListenerImpl-typed
     * reference; nothing in this class calls it.
     */
    open fun onSeatChanged(position:Int) {

    }

}
