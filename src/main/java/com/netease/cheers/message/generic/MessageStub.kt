/*
 * Describes a message as plain values: identifiers, session, type, time, status, direction,
 * sender, content, attachment and extensions. Every argument is passed unchanged to the
 * MessageTransfer constructor. Because every parameter has a default, callers can build a partial
 * stub by naming only the fields they need. A copy constructor rebuilds a stub from another one,
 * and equals, hashCode and toString are defined over the same fields, with the exceptions noted on
 * each.
 */
package com.netease.cheers.message.generic

import com.netease.cheers.message.MessageTransfer
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * The defaults are an empty uuid, sessionId and fromAccount, time 0, the enum values None, undef,
 * draft, def and In, and null for content, attachment and both extension maps.
 */
class MessageStub(

    uuid: String = "",

    sessionId: String = "",

    sessionType: SessionTypeEnum = SessionTypeEnum.None,

    msgType: MsgTypeEnum = MsgTypeEnum.undef,

    time: Long = 0L,

    status: MsgStatusEnum = MsgStatusEnum.draft,

    attachStatus: AttachStatusEnum = AttachStatusEnum.def,

    direct: MsgDirectionEnum = MsgDirectionEnum.In,

    fromAccount: String = "",

    content: String? = null,

    attachment: MsgAttachment? = null,

    attachmentString: String? = null,

    remoteExtension: Map<String, Any>? = null,

    localExtension: Map<String, Any>? = null,
) : MessageTransfer (
    uuid,
    sessionId,
    sessionType,
    msgType,
    time,
    status,
    attachStatus,
    direct,
    fromAccount,
    content,
    attachment,
    attachmentString,
    remoteExtension,
    localExtension,
) {
    /**
     * Builds a new stub by reading each of the fourteen properties from that and passing them by
     * name to the primary constructor, so a field added there must also be added here.
     */
    constructor(that: MessageStub): this(
        uuid = that.uuid,
        sessionId = that.sessionId,
        sessionType = that.sessionType,
        msgType = that.msgType,
        time = that.time,
        status = that.status,
        attachStatus = that.attachStatus,
        direct = that.direct,
        fromAccount = that.fromAccount,
        content = that.content,
        attachment = that.attachment,
        attachmentString = that.attachmentString,
        remoteExtension = that.remoteExtension,
        localExtension = that.localExtension,
    )

    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals a plain
     * MessageStub. It then compares thirteen fields but not attachStatus, so two stubs that differ
     * only in attachStatus are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MessageStub

        if (uuid != other.uuid) return false
        if (sessionId != other.sessionId) return false
        if (sessionType != other.sessionType) return false
        if (msgType != other.msgType) return false
        if (time != other.time) return false
        if (status != other.status) return false
        if (direct != other.direct) return false
        if (fromAccount != other.fromAccount) return false
        if (content != other.content) return false
        if (attachment != other.attachment) return false
        if (attachmentString != other.attachmentString) return false
        if (remoteExtension != other.remoteExtension) return false
        if (localExtension != other.localExtension) return false

        return true
    }

    /**
     * Mixes the same thirteen fields as equals in the same order, multiplying by 31 at each step.
     * A null field adds 0, and attachStatus is left out, which keeps the hash consistent with
     * equals.
     */
    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + sessionType.hashCode()
        result = 31 * result + msgType.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + direct.hashCode()
        result = 31 * result + fromAccount.hashCode()
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (attachment?.hashCode() ?: 0)
        result = 31 * result + (attachmentString?.hashCode() ?: 0)
        result = 31 * result + (remoteExtension?.hashCode() ?: 0)
        result = 31 * result + (localExtension?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints only the identifying fields. Content, attachment, attachmentString, the extension
     * maps and attachStatus are left out, so two stubs that print the same text can still be
     * unequal.
     */
    override fun toString(): String {
        return "MessageStub(" +
                "uuid='$uuid', " +
                "sessionId='$sessionId', " +
                "sessionType=$sessionType, " +
                "type=$msgType, " +
                "time=$time, " +
                "status=$status, " +
                "direct=$direct, " +
                "from='$fromAccount'" +
                ")"
    }


}
