/*
 * Converts an IM SDK message into a MessageTransfer, putting an empty string or a fixed enum value
 * in place of null ids, account and enum fields.
 */
package com.netease.cheers.message

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

fun IMMessage.toTransfer(): MessageTransfer {
    // Arguments are positional and must follow MessageTransfer's parameter order; content,
    // attachment and the extension fields get no fallback.
    return MessageTransfer(
        uuid.orEmpty(),
        sessionId.orEmpty(),
        sessionType ?: SessionTypeEnum.None,
        msgType ?: MsgTypeEnum.undef,
        time,
        status ?: MsgStatusEnum.draft,
        attachStatus ?: AttachStatusEnum.def,
        direct ?: MsgDirectionEnum.In,
        fromAccount.orEmpty(),
        content,
        attachment,
        attachStr,
        remoteExtension,
        localExtension
    )
}
