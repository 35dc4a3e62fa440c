/*
 * Holds the arguments for opening a one-to-one chat, with a Moshi-generated JSON adapter, and
 * turns them into route query parameters through appendRouterParams. That method reads this object
 * together with the logged-in profile from LoginManager and writes the peer's and the current
 * user's data as URL-encoded JSON strings. Only the constructor properties form the value
 * identity: equals and hashCode compare just those, so the mutable body fields never affect
 * equality.
 */
package com.netease.cheers.message

import android.net.Uri
import app.login4.LoginManager
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass
import java.net.URLEncoder
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class SingleChatParam(
    /* im accountId */
    var nimSessionId: String? = null,
    //陌伊id
    var moyiSessionId: String? = null,
    //用户信息
    val userVo: Profile? = null,
    //礼物身上的giftId
    val giftId: String? = null,
    //是否从拍一拍彩蛋进入
    val patAnim: Boolean = false,
    //匹配信息
    val matchInfo: MatchInfo? = null,
    //是否是下一条未读
    val nextUnread: Boolean = false,
    //单聊发起来源
    var launcher: String? = null,
    //业务场景
    val bizScene: String? = null,

    val bizId: Long? = null,

    /* 是否开启AI agent */
    val openAiAgent: String? = "false"

) : KAbsModel() {
    var lastMemeTime : Long ?= null

    /* 附带关注提示气泡 */
    var followHint: Boolean = false
    var directOpen: String? = null

    var relateUserId :String ? = null

    var aiAgentTopic: Boolean = false

    var sendMentorMessage: Boolean? = null

    var avatar :String ?= null

    var selectMode: Boolean = false

    // 不参与hashCode & equals
    var lightningChatTime: Int? = null

    // 闪电闲聊匹配的跳转ID
    var lightningMatchId : String ? = null

    /**
     * Defaults to 0 and, like every body property, takes no part in equals, hashCode or toString.
     */
    var uuid : Long = 0

    /**
     * Reaches the route only when selectMode is true; otherwise the default of 20 is never sent.
     */
    var maxSelectNum: Int = 20

    var fromUniversalRoute: String = "0"

    /**
     * Always appended, so the default empty string still yields an empty robotType parameter.
     */
    var robotType : String = ""

    @JsonClass(generateAdapter = true)
    data class MatchInfo(
        val matchId: Long = 0L,
        val matchRemainTime: Long = 0L,
        val matchTotalTime: Long = 0L,
        val matchCreateTime: Long = 0L
    ) : KAbsModel() {
        /**
         * Uses shortened labels, so remain, total and create stand for the three time fields.
         */
        override fun toString(): String {
            return "MatchInfo(matchId=$matchId, remain=$matchRemainTime, total=$matchTotalTime, create=$matchCreateTime)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MatchInfo) return false

            if (matchId != other.matchId) return false
            if (matchRemainTime != other.matchRemainTime) return false
            if (matchTotalTime != other.matchTotalTime) return false
            return matchCreateTime == other.matchCreateTime
        }

        override fun hashCode(): Int {
            // Combines the same four fields that equals compares, in declaration order, with
            // multiplier 31.
            var result = matchId.hashCode()
            result = 31 * result + matchRemainTime.hashCode()
            result = 31 * result + matchTotalTime.hashCode()
            result = 31 * result + matchCreateTime.hashCode()
            return result
        }
    }

    fun appendRouterParams(builder: Uri.Builder) {
        // Missing ids become empty strings, so userId and accId are always present; a null
        // sendMentorMessage is sent as the text "null", because toString on a null Boolean returns
        // that text.
        builder.appendQueryParameter("userId", moyiSessionId ?: "")
            .appendQueryParameter("accId", nimSessionId ?: "")
            .appendQueryParameter("followHint", followHint.toString())
            .appendQueryParameter("isFromUnRead", nextUnread.toString())
            .appendQueryParameter("sendMentorMessage", sendMentorMessage.toString())
            .appendQueryParameter("aiAgentTopic", aiAgentTopic.toString())
            .appendQueryParameter("robotType", robotType.toString())
        // An explicit avatar wins over userVo.avatarImgUrl; if both are null or empty, no avatar
        // parameter is added.
        if (!avatar.isNullOrEmpty()) {
            builder.appendQueryParameter("avatar", avatar)
        } else if (!userVo?.avatarImgUrl.isNullOrEmpty()) {
            builder.appendQueryParameter("avatar", userVo?.avatarImgUrl)
        }
        if (!giftId.isNullOrEmpty()) {
            builder.appendQueryParameter("giftId", giftId)
        }
        if (selectMode) {
            builder.appendQueryParameter("maxSelectNum", maxSelectNum.toString())
        }


        //user
        if (userVo != null) {
            // Wraps the peer fields under the key userBase. remarkName is filled from nickname,
            // and status is fixed at 1 rather than read from userVo.
            val userProfile = JSONObject()

            val userBase = JSONObject()
            userBase.put("userId", userVo.userId)
            userBase.put("nickname", userVo.nickname)
            userBase.put("remarkName", userVo.nickname)
            userBase.put("avatarImgUrl", userVo.avatarImgUrl)
            userBase.put("imAccId", userVo.imAccId)
            userBase.put("gender", userVo.gender)
            userBase.put("status", 1)

            userProfile.put("userBase", userBase)
            // URLEncoder encodes the JSON once, and appendQueryParameter encodes the value again,
            // so the built URI carries it encoded twice.
            builder.appendQueryParameter("userProfile", URLEncoder.encode(userProfile.toString(), "UTF-8"))
        }


        //myMember
        val myProfile = LoginManager.getProfile()
        // If no profile is logged in, myUserBase is left out. Here status comes from the profile
        // itself.
        if (myProfile != null) {
            val myUserBase = JSONObject()
            myUserBase.put("userId", myProfile.userId)
            myUserBase.put("nickname", myProfile.nickname)
            myUserBase.put("avatarImgUrl", myProfile.avatarImgUrl)
            myUserBase.put("imAccId", myProfile.imAccId)
            myUserBase.put("gender", myProfile.gender)
            myUserBase.put("status", myProfile.status)
            builder.appendQueryParameter("myUserBase", URLEncoder.encode(myUserBase.toString(), "UTF-8"))
        }
    }

    /**
     * Compares the eleven constructor properties only. nimSessionId, moyiSessionId and launcher
     * are var, so changing them after an instance is stored in a hash-based collection changes its
     * hash and its equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SingleChatParam) return false

        if (nimSessionId != other.nimSessionId) return false
        if (moyiSessionId != other.moyiSessionId) return false
        if (userVo != other.userVo) return false
        if (giftId != other.giftId) return false
        if (patAnim != other.patAnim) return false
        if (matchInfo != other.matchInfo) return false
        if (nextUnread != other.nextUnread) return false
        if (launcher != other.launcher) return false
        if (bizScene != other.bizScene) return false
        if (bizId != other.bizId) return false
        if (openAiAgent != other.openAiAgent) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0 and a Boolean contributes 1 or 0. For example, all-null
        // fields with both flags false give a hash of 0.
        var result = nimSessionId?.hashCode() ?: 0
        result = 31 * result + (moyiSessionId?.hashCode() ?: 0)
        result = 31 * result + (userVo?.hashCode() ?: 0)
        result = 31 * result + (giftId?.hashCode() ?: 0)
        result = 31 * result + (if (patAnim) 1 else 0)
        result = 31 * result + (matchInfo?.hashCode() ?: 0)
        result = 31 * result + (if (nextUnread) 1 else 0)
        result = 31 * result + (launcher?.hashCode() ?: 0)
        result = 31 * result + (bizScene?.hashCode() ?: 0)
        result = 31 * result + (bizId?.hashCode() ?: 0)
        result = 31 * result + (openAiAgent?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Leaves out bizScene, bizId, openAiAgent and all body fields.
        return "SingleChatParam(nimId=$nimSessionId, moyiId=$moyiSessionId, userVo=$userVo, giftId=$giftId, patAnim=$patAnim, matchInfo=$matchInfo, nextUnread=$nextUnread, launcher=$launcher)"
    }

    companion object {
        const val KEY_PARAM = "KEY_SINGLE_CHAT_PARAM"

        const val KEY_SINGLE_CHAT_SELECT_ACTION = "KEY_SINGLE_CHAT_SELECT_ACTION"

        const val KEY_SINGLE_CHAT_SELECT_DATA = "KEY_SINGLE_CHAT_SELECT_DATA"

        const val KEY_GROUP_CHAT_SELECT_ACTION = "KEY_GROUP_CHAT_SELECT_ACTION"

        const val KEY_GROUP_CHAT_SELECT_DATA = "KEY_GROUP_CHAT_SELECT_DATA"

        const val RN_KEY_SINGLE_CHAT_SELECT_ACTION = "nmy_rn_event_report_message_select_result"
    }
}
