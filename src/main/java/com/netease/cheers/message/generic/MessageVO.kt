/*
 * Wraps one chat message for display, holding an optional MessageStub and an optional raw
 * IMMessage and reading each field from the stub first, then from the raw message. Writes to
 * localExtension reach both sources, and equality covers only stub, raw, user and member.
 */
package com.netease.cheers.message.generic

import com.netease.cheers.message.MessageAbility
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.common.framework.KAbsModel
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.mapping.MemberInfo
import im.mapping.toMessageStub

class MessageVO() : KAbsModel() {

    companion object {
        /**
         * Returns null for a null message; otherwise the stub is built from the same IMMessage, so
         * both sources describe one message.
         */
        fun fromNimMessage(nimMessage: IMMessage?): MessageVO? {
            return nimMessage?.let {
                MessageVO(it.toMessageStub(), it, null, null)
            }
        }
    }


    constructor(
        stub: MessageStub? = null,
        raw: IMMessage? = null,
        user: Profile? = null,
        member: MemberInfo? = null
    ) : this() {
        // Property initializers already ran during this(), so the declarations below do not reset
        // these assignments.
        this.stub = stub
        this.raw = raw
        this.user = user
        // Reads through remoteExtension, so stub and raw must be set first; stays null unless
        // serverExt is a map holding a String clientMsgId.
        this.clientMsgId = (this.remoteExtension?.get("serverExt") as? Map<*, *>)?.get("clientMsgId") as? String
        this.voiceToText = (this.localExtension)?.get("key_voice_to_text")
    }

    var stub: MessageStub? = null
    var raw: IMMessage? = null

    var voiceToTextShow: Boolean = false

    var relatedMessageId: String? = null

    var user: Profile? = null

    var clientMsgId: String? = null

    var ability: MessageAbility? = null

    var voiceToText: Any? = null

    var member: MemberInfo?
        get() = null
        set(value) {
            // 不保存成员信息
        }

    // 以下字段优先取 stub，其次取 raw
    val attachment: MsgAttachment?
        get() = stub?.attachment ?: raw?.attachment

    /**
     * Falls back to In when neither source gives a direction.
     */
    val direct: MsgDirectionEnum
        get() = stub?.direct ?: raw?.direct ?: MsgDirectionEnum.In

    val fromAccount: String?
        get() = stub?.fromAccount ?: raw?.fromAccount

    /**
     * Setting writes the same map to each source that is present; with neither, the value is
     * dropped and reads return null.
     */
    var localExtension: Map<String, Any>?
        get() = stub?.localExtension ?: raw?.localExtension
        set(value) {
            stub?.localExtension = value
            raw?.localExtension = value
        }

    val remoteExtension: Map<String, Any>?
        get() = stub?.remoteExtension ?: raw?.remoteExtension

    val sessionId: String?
        get() = stub?.sessionId ?: raw?.sessionId

    val sessionType: SessionTypeEnum?
        get() = stub?.sessionType ?: raw?.sessionType

    val time: Long?
        get() = stub?.time ?: raw?.time

    val uuid: String?
        get() = stub?.uuid ?: raw?.uuid

    fun copy(): MessageVO {
        return MessageVO().also { that ->
            copyTo(that)
        }
    }

    /**
     * Copies only stub, raw and user, by reference; the target's other fields keep their current
     * values.
     */
    fun copyTo(that: MessageVO) {
        that.stub = this.stub
        that.raw = this.raw
        that.user = this.user
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MessageVO

        if (stub != other.stub) return false
        if (raw != other.raw) return false
        if (user != other.user) return false
        if (member != other.member) return false

        return true
    }

    override fun hashCode(): Int {
        var result = stub?.hashCode() ?: 0
        result = 31 * result + (raw?.hashCode() ?: 0)
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + (member?.hashCode() ?: 0)
        return result
    }

    /**
     * Type, status and direction come from the stub alone and print null without one, while time
     * still falls back to raw.
     */
    override fun toString(): String {
        val mte = stub?.msgType
        val mse = stub?.status
        val mde = stub?.direct
        val time = time
        return "MessageVO($mte|$mse|$mde|$time, user=${user?.nickname})"
    }
}
