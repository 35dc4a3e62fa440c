/*
 * Carries the state of one call request: the call type, target profile and entry source, plus
 * fields filled in later such as the pre-check result, engine, channel and token. update() takes a
 * PreCheckInfo, picks the UnlockInfo for the type, and refreshes targetInviteTag and the target
 * profile. The invite and role helpers combine type, caller, from and the logged-in profile from
 * LoginManager.
 */
package com.netease.cheers.message.impl.vchat.structure

import app.login4.LoginManager
import com.netease.cheers.message.impl.vchat.meta.PreCheckInfo
import com.netease.cheers.message.impl.vchat.meta.UnlockInfo
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 请求数据结构
 *
 */
class Request(
    var type:Int,                       //TYPE_UNKNOWN， TYPE_VIDEO， TYPE_AUDIO， TYPE_VIDEO_MATCH
    var targetUser: Profile?  = null,   //目标邀请用户
    var from: String,                   //本次请求来源
): Serializable , INoProguard {
    companion object{

        const val TYPE_UNKNOWN  = 0
        const val TYPE_VIDEO = 2000
        const val TYPE_AUDIO = 1000
        const val TYPE_VIDEO_MATCH = 2003 //匹配的视频


        const val From_Unknown  = "unknown"
        const val From_Private  = "private"
        const val From_Private_Link  = "privateLink"
        const val From_Match_Male = "matchMale"
        const val From_Match_Female = "matchFemale"
        const val From_Date_Female = "dateFemale"
        const val From_Date_Invite = "dateInvite"
        const val From_Date_Detail = "dateDetail"    //参考From_Match_Male


        const val BI_Scene_Unknown = "unknown"
        const val BI_Scene_Audio = "audio"
        const val BI_Scene_Video = "video"
        const val BI_Scene_Date = "date"

    }

    var checkInfo : UnlockInfo ?  = null  //一系列约束条件
    /**
     * Stays -1 until update runs. The callee branch of isIAmInvited treats only 0 as invited, so
     * -1 counts as not invited.
     */
    var targetInviteTag = -1 //0无邀请标识，1为邀请标识
    //读取时取自targetUser
    var targetUid:String? = null
        get() = targetUser?.userId
    /**
     * Overwritten from PreCheckInfo.supplier by update; before that it holds the NIM default.
     */
    var supplier = PreCheckInfo.ENGINE_DEFAULT

    val targetNo: String?
        get() = targetUser?.userNo

    /**
     * TYPE_VIDEO_MATCH reports the date scene rather than video; any unlisted type gives unknown.
     */
    val BIScene : String get() {
        return when(type) {
            TYPE_VIDEO -> BI_Scene_Video
            TYPE_VIDEO_MATCH -> BI_Scene_Date
            TYPE_AUDIO  -> BI_Scene_Audio
            else -> BI_Scene_Unknown
        }
    }


    var caller = true  //是否是主叫方
    var muteVideo = false //进入房间是否静音视频
    var channel = ""
    var token = ""

    //通话入口的提示文案
    var hailTips : List<String>? = null

    var fromBackground = false      //后台拉起

    /**
     * Match calls count as video too, so TYPE_VIDEO_MATCH returns true here.
     */
    fun isVideo(): Boolean {
        return type == TYPE_VIDEO || type == TYPE_VIDEO_MATCH
    }

    fun isVideoMatch() : Boolean {
        return type == TYPE_VIDEO_MATCH
    }

    /**
     * Match calls ignore caller and check whether the logged-in profile is female. Otherwise a
     * caller reads checkInfo.invite, where a null checkInfo gives false, and a callee needs
     * targetInviteTag == 0.
     */
    fun isIAmInvited() : Boolean {
        return if (type == TYPE_VIDEO_MATCH){
            LoginManager.getProfile()?.isFemale ?: false
        }else {
            if (caller) {
                checkInfo?.invite ?: false
            } else {  //被叫方：对方无邀请标识时视为自己被邀请
                targetInviteTag == 0
            }
        }
    }

    /**
     * Elvis binds tighter than &&, so this needs a callee in a video or match call, a real-male
     * logged-in profile and a real-female target. A missing profile or target counts as false.
     */
    fun isAttractionVideoCallee() : Boolean {
        return !caller && isVideo() && LoginManager.getProfile()?.isRealMale ?:false && targetUser?.isRealFemale ?: false
    }

    fun isMatchFemaleCaller() : Boolean {
        return caller && type == TYPE_VIDEO_MATCH && (from == From_Match_Female)
    }

    /**
     * From_Date_Detail is grouped with From_Match_Male, so both count as a male match caller.
     */
    fun isMatchMaleCaller() : Boolean {
        return caller && type == TYPE_VIDEO_MATCH && (from == From_Match_Male || from == From_Date_Detail)
    }

    override fun toString(): String {
        return "request(type=$type, from=$from, caller=$caller, targetUser=$targetUser)"
    }

    
    /**
     * Unknown types get a null checkInfo. The target profile is patched only when both
     * beCalledUserInfo and targetUser are non-null.
     */
    fun update(preInfo: PreCheckInfo) {
        supplier = preInfo.supplier
        checkInfo = when (type) {
            TYPE_VIDEO ->  preInfo.videoCheckInfo
            TYPE_VIDEO_MATCH -> preInfo.videoMeetingCheckInfo
            TYPE_AUDIO ->  preInfo.audioCheckInfo
            else -> null
        }
        // Runs after checkInfo is chosen, so its invite decides the tag. For example, TYPE_AUDIO
        // whose audioCheckInfo has invite=true gives 1, and a null checkInfo gives 0.
        targetInviteTag = if (checkInfo?.invite == true) 1 else 0
        preInfo.beCalledUserInfo?.let {
            (targetUser)?.apply {
                avatarImgUrl = it.userAvatar
                nickname = it.userName ?: ""
                age = it.userAge
                gender = it.userGender
                constellation = it.userConstellation
            }
        }
    }

}
