/*
 * Holds a chat message's fields as a mutable model typed with the NIM SDK enums. Every field has a
 * default, so an instance can be built empty and filled field by field.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.common.framework.AbsModel
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * The defaults describe an unset message: empty ids, time 0, type undef, status draft and
 * direction In. Content, attachment and both extension maps are nullable.
 */
open class MessageTransfer(
    var uuid: String = "",
    var sessionId: String = "",
    var sessionType: SessionTypeEnum = SessionTypeEnum.None,
    var msgType: MsgTypeEnum = MsgTypeEnum.undef,
    var time: Long = 0,
    var status: MsgStatusEnum = MsgStatusEnum.draft,
    var attachStatus: AttachStatusEnum = AttachStatusEnum.def,
    var direct: MsgDirectionEnum = MsgDirectionEnum.In,
    var fromAccount: String = "",
    var content: String? = null,
    var attachment: MsgAttachment? = null,
    var attachmentString: String? = null,
    var remoteExtension: Map<String, Any>? = null,
    var localExtension: Map<String, Any>? = null,
) : AbsModel()
