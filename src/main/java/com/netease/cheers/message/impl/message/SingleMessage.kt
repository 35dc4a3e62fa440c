/*
 * Base for one-to-one chat messages that wrap an IMMessage. parse copies the raw time, removes
 * dashes from uuid, fills the @Json fields from the raw local extension through a Moshi-backed
 * MessageParser, and sets visibility from the attachment's ability. Later checks read these
 * fields, the raw status and other local-extension maps to decide display, validity, revoking and
 * list diffing. Subclasses override open flags such as isShow, needOperate and canCopy.
 */
package com.netease.cheers.message.impl.message

import android.content.Context
import com.netease.cheers.message.impl.message.ext.PushInfo
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.im.ImField
import com.netease.cloudmusic.im.ImMarker
import com.netease.cloudmusic.im.MessageParser
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.cloudmusic.network.INetworkService
import com.netease.cheers.message.MessageAbility
import com.netease.live.im.message.P2PMessage
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.squareup.moshi.Json
import com.squareup.moshi.Moshi
import org.json.JSONObject
import app.AppContext
import app.ServiceLocator

abstract class SingleMessage(type: Int, raw: IMMessage) : P2PMessage(type, raw) {
    @ImField(false)
    var showTime = false

    @ImField(false)
    var isHistory = false

    @ImField(false)
    var target: Profile? = null

    @Json(name = "userBase")
    var user: Profile? = null
    var coin: String? = null
    var rmb: String? = null
    var credit: String? = null
    var ruleUrl: String? = null
    var rewardContent: String? = null

    @Json(name = "/serverExt/isTargetUserReply")
    var isTargetUserReply: Boolean? = null

    @Json(name = "/serverExt/isManualSend")
    var isManualSend: Boolean? = null
    var bizType = ""

    @ImField(false)
    var readReceiptTime = 0L

    /**
     * True when the SDK marks the message as remotely read or its time is not after
     * readReceiptTime; for example, time 1000 with readReceiptTime 1000 counts as read.
     */
    @ImField(false)
    var remoteRead: Boolean = false
        get() = raw.isRemoteRead || time <= readReceiptTime

    /**
     * Reads and writes go straight to raw, so a status change updates the wrapped IMMessage.
     */
    @ImField(false)
    var status: MsgStatusEnum
        get() = raw.status
        set(value) {
            raw.status = value
        }

    // Show a timestamp when more than five minutes passed since the anchor message
    fun setNeedShowTime(anchor: SingleMessage?) {
        // The gap must be strictly more than 300000 ms, so a gap of exactly 300000 shows no
        // timestamp and 300001 does; a null anchor always shows one.
        showTime =
            anchor == null || raw.time - anchor.raw.time > 300000L
    }

    @Json(name = "/serverExt/meme")
    var meme: Int = 0

    @Json(name = "/pushInfo")
    var pushInfo: PushInfo? = null

    fun isOriginalChatUpMsg() = 1 == type && "accost" == bizType

    /**
     * A missing or empty local type gives an empty string, which never equals CHAT_UP_CANCEL_TYPE.
     */
    private fun getChatUpType(): String {
        val value = raw.localExtension?.get(CHAT_UP_TYPE_KEY) as? String
        return if (value.isNullOrEmpty()) "" else value
    }

    private fun getString(res: Int): String {
        return AppContext.getInstance().getString(res)
    }

    open fun isShow() =
        visibility?.show ?: true

    open fun isOfficialMsg() = false

    fun isNotMarkedChatUpMsg() =
        isOriginalChatUpMsg() && CHAT_UP_CANCEL_TYPE != getChatUpType()

    fun isClearChatUpMsg() = CHAT_UP_CANCEL_TYPE == getChatUpType()

    fun isMatchMaker() = 1 == type && "matchmaker" == bizType

    /**
     * Also needs needOperate, which is false here, so only subclasses that override it can revoke;
     * the message must be outgoing and in a success status.
     */
    open fun canRevoke() = !isReceivedMsg() && needOperate() && status in successStateList

    open fun canCopy() = false

    open fun canDelete() = false

    fun isFromMatchAndNotReply(): Boolean {
        // If both flags are set, both must be false; if only isTargetUserReply is set, it must be
        // false; otherwise the result is false. Every true result also needs an outgoing message.
        return if (isTargetUserReply != null && isManualSend != null) {
            isTargetUserReply == false && isManualSend == false && !isReceivedMsg()
        } else if (isTargetUserReply != null) {
            isTargetUserReply == false && !isReceivedMsg()
        } else false
    }

    fun isNotReplyOverTimes(minInterval: Long, maxInterval: Long): Boolean {
        return isNotReplyOverTimes(System.currentTimeMillis(), minInterval, maxInterval)
    }

    fun isNotReplyOverTimes(now: Long, minInterval: Long, maxInterval: Long): Boolean {
        // Both bounds are exclusive: with min 1000 and max 5000, an elapsed time of exactly 1000
        // or 5000 returns false.
        val elapsed = now - time
        return (isReceivedMsg() || uuid == "in") && elapsed > minInterval && elapsed < maxInterval
    }

    /**
     * Only this side's invisibility flag is checked: the receiver's for incoming messages and the
     * sender's for outgoing ones.
     */
    override fun isValid(): Boolean {
        return if (isReceivedMsg()) {
            !receiverInvisible
        } else {
            !senderInvisible
        }
    }

    override fun isInVisible(): Boolean {
        return if (if (isReceivedMsg()) {
                receiverInvisible
            } else {
                senderInvisible
            }
        ) {
            true
        } else {
            // When this side is visible, the message is hidden only if the ability says hide or
            // drop; no ability means it stays visible.
            visibility?.let { it.hide || it.drop }
                ?: false
        }
    }

    open fun needBubble() = true

    open fun needShowReadStatus() = false

    open fun needShowProgress() = true

    open fun needOperate() = false

    companion object {
        /**
         * Statuses that canRevoke accepts.
         */
        val successStateList = listOf(
            MsgStatusEnum.success,
            MsgStatusEnum.read,
            MsgStatusEnum.unread,
        )
        const val CHAT_UP_CANCEL_TYPE = "refund_accost_1"
        const val CHAT_UP_TYPE_KEY = "type"
    }

    fun getErrorCode(): Int {
        // Returns 0 when the extension or key is missing or the value is not an Int.
        return raw.localExtension?.get("send_fail_error_code") as? Int ?: 0
    }

    fun getCreditMsg(): String? {
        (raw.localExtension?.get("EffectMsgHandler") as? Map<*, *>)?.apply {
            val content = get("content") as? String
            if (get("type") as? String == "content") {
                return content
            }
        }
        return null
    }

    fun getReplyRewards(): String? {
        return (raw.localExtension?.get("MaleReplyRewardMsgHandler") as? Map<*, *>)?.get("point") as? String
    }

    fun getRuleUrlFromLocal(): String? {
        return (raw.localExtension?.get("EffectMsgHandler") as? Map<*, *>)?.get("ruleUrl") as? String
    }

    override fun areItemsTheSame(other: Any?): Boolean {
        // Compares uuids, which parse has already stripped of dashes.
        return if (other is SingleMessage) uuid == other.uuid else super.areItemsTheSame(other)
    }

    override fun areContentsTheSame(other: Any?): Boolean {
        // An item of any other kind counts as unchanged.
        return if (other is SingleMessage) {
            uuid == other.uuid &&
                coin == other.coin &&
                credit == other.credit &&
                getCreditMsg() == other.getCreditMsg() &&
                getReplyRewards() == other.getReplyRewards()
        } else {
            true
        }
    }

    override fun parse(wrap: MessageWrapper) {
        super.parse(wrap)
        time = raw.time
        uuid = uuid.replace("-", "")
        val map = raw.localExtension
        // The extension JSON is passed as both parser arguments; this step is skipped when the map
        // is null or empty.
        if (!map.isNullOrEmpty()) {
            val json = JSONObject(map)
            val moshi = ServiceLocator.getService(INetworkService::class.java).moshi as Moshi
            MessageParser(moshi).parse(this@SingleMessage, json, json)
        }
        // visibility is set only when an attachment exists; otherwise it keeps its earlier value.
        raw.attachment?.let {
            val ability = MessageAbility.AbilityParser.parseAbility(raw)
            this.visibility = ability
        }
    }

    override fun getContentJson(extension: JSONObject?): JSONObject? {
        // Null when extension is null or has no serverExt object.
        return extension?.optJSONObject("serverExt")
    }

    override fun parseShowingContent(context: Context, callback: ImMarker?): CharSequence? {
        return null
    }
}
