/*
 * Holds the state of one voice or video chat request: call type, analytics source tag, whether
 * this side is the caller, channel, token, unlock check info and the target user. A server
 * pre-check result is applied through update. It copies the supplier, picks the check info that
 * matches the call type and overwrites the existing target user's profile fields. The predicate
 * methods combine type, direction, source and genders to pick role and UI cases, reading the
 * signed-in user's gender from the session provider. BIScene maps the type to an analytics scene
 * string.
 */
package com.netease.cloudmusic.party.vchat.core.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.party.vchat.core.ISessionProvider
import app.ServiceFacade

import java.io.Serializable

/**
 * 视频聊天请求
 */
class VChatRequest(
        type: Int,
        targetUser: VChatUser? = null,
        /**
         * 来源，用于埋点
         * @see From_Date_Female 横幅入口
         * @see From_Date_Invite 邀请入口
         * @see From_Date_Detail 宾客详情页
         * @see From_Private 心动详情页
         * @see From_Private_Link 心动房链接打开
         */
        var from: String
) : Serializable, INoProguard {

    /**
     * These gender codes have the same values as VChatUser's, and isAttractionVideoCallee compares
     * them against targetUser.userGender.
     */
    companion object {
        const val GENDER_UNKNOWN = 0
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2

        /**
         * TYPE_VIDEO_MATCH counts as video in isVideo, but update gives it no check info.
         */
        const val TYPE_UNKNOWN = 0
        /**
         * 语音聊天
         */
        const val TYPE_AUDIO = 1000
        /**
         * 视频聊天
         */
        const val TYPE_VIDEO = 2000
        /**
         * 视频匹配
         */
        const val TYPE_VIDEO_MATCH = 2003

        /**
         * 从横幅入口（女）发起的聊天请求
         */
        const val From_Date_Female = "dateFemale"
        /**
         * 从邀请入口（女）发起的聊天请求
         */
        const val From_Date_Invite = "dateInvite"
        /**
         * 从宾客详情页（男）发起的聊天请求
         */
        const val From_Date_Detail = "dateDetail"
        /**
         * 心动详情页发起的聊天请求
         */
        const val From_Private = "private"
        /**
         * 从心动房链接打开的聊天请求
         */
        const val From_Private_Link = "privateLink"
        /**
         * 从匹配发起的聊天请求（女）
         */
        const val From_Match_Female = "matchFemale"
        /**
         * 从心动匹配发起的聊天请求（男）
         */
        const val From_Match_Male = "matchMale"
        /**
         * 未知来源
         */
        const val From_Unknown = "unknown"

        const val BI_Scene_Unknown = "unknown"
        const val BI_Scene_Audio = "audio"
        const val BI_Scene_Video = "video"
        const val BI_Scene_Date = "date"
    }

    var type: Int = type

    /**
     * 被呼叫者信息
     */
    var targetUid: String? = null
        get() = targetUser?.userId
    /**
     * Like targetUid, this is read through targetUser on every access, so it is null while no
     * target user is set and reflects any profile fields that update later copies in.
     */
    val targetNo: Int?
        get() = targetUser?.userNo

    /**
     * 是否为拨打方
     */
    var caller: Boolean = true

    /**
     * 频道号
     */
    var channel: String = ""

    /**
     * 通话token
     */
    var token: String = ""

    /**
     * 聊天校验信息
     */
    var checkInfo: UnlockInfo? = null

    /**
     * 呼叫者是否从后台发起通话
     */
    var fromBackground: Boolean = false

    /**
     * 视频通话中，呼叫者是否屏蔽视频画面
     */
    var muteVideo = false

    /**
     * 服务商
     */
    var supplier: Int = 1

    /**
     * 专属主题文案
     */
    var hailTips: List<String>? = null

    /**
     * 邀请补偿内卡tag
     */
    var targetInviteTag: Int = -1

    /**
     * The supplier is always copied. Check info is chosen by call type. The called user's profile
     * is copied field by field into the existing targetUser object rather than replacing it.
     */
    fun update(preInfo: PreCheckInfo) {
        supplier = preInfo.supplier
        when (type) {
            TYPE_AUDIO -> {
                checkInfo = preInfo.audioCheckInfo
            }
            TYPE_VIDEO -> {
                checkInfo = preInfo.videoCheckInfo
            }
            else -> {
                checkInfo = null
            }
        }
        // If either the pre-check user or targetUser is null, nothing changes, because no new
        // VChatUser is created here.
        preInfo.beCalledUserInfo?.also { user ->
            targetUser?.also {
                it.userId = user.userId
                it.userNo = user.userNo
                it.userName = user.userName
                it.userGender = user.userGender
                it.userCity = user.userCity
                it.userJob = user.userJob
                it.userHeight = user.userHeight
                it.userAvatar = user.userAvatar
                it.userAge = user.userAge
            }
        }
    }

    fun isVideo() = (type == TYPE_VIDEO || type == TYPE_VIDEO_MATCH)

    /**
     * True only on the callee side of a video or match-video call where the signed-in user is male
     * and the target user is female.
     */
    fun isAttractionVideoCallee(): Boolean {
        return !caller
                && isVideo()
                && ServiceFacade.getService(ISessionProvider::class.java).getGender() == GENDER_MALE
                && targetUser?.userGender == GENDER_FEMALE
    }

    /**
     * The source must be the male match entry or the guest detail page. For example, from
     * "dateDetail" gives true with type 2003 and false with type 2000.
     */
    fun isMatchMaleCaller(): Boolean {
        return caller && (from == From_Match_Male || from == From_Date_Detail) && type == TYPE_VIDEO_MATCH
    }

    fun isMatchFemaleCaller(): Boolean {
        return caller && from == From_Match_Female && type == TYPE_VIDEO_MATCH
    }

    /**
     * The bottom shadow shows for every video call except the attraction-callee case.
     */
    fun isShowBottomShadow(): Boolean {
        return isVideo() && !isAttractionVideoCallee()
    }

    var targetUser: VChatUser? = targetUser

    override fun toString(): String {
        return "request(type=$type, from=$from, caller=$caller, targetUid=$targetUid, " +
                "targetNo=$targetNo)"
    }

    /**
     * Maps 1000 to "audio", 2000 to "video" and 2003 to "date"; any other type, including 0, maps
     * to "unknown".
     */
    val BIScene: String
        get() = when (type) {
            TYPE_AUDIO -> BI_Scene_Audio
            TYPE_VIDEO -> BI_Scene_Video
            TYPE_VIDEO_MATCH -> BI_Scene_Date
            else -> BI_Scene_Unknown
        }
}
