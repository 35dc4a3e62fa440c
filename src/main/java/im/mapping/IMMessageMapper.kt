/*
 * Converts an IMMessage into a MessageStub field by field, so that MessageStub never receives null
 * for identifiers or enum fields.
 */
package im.mapping

import com.netease.cheers.message.generic.MessageStub
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 基于[IMMessage]转换的映射器
 */

fun IMMessage.toMessageStub(): MessageStub {
    // Null strings become empty. Null enums fall back to None, undef, draft, def and In. Time,
    // content, attachment, attachment string and both extensions are copied as they are.
    return MessageStub(
        uuid = uuid.orEmpty(),
        sessionId = sessionId.orEmpty(),
        sessionType = sessionType ?: SessionTypeEnum.None,
        msgType = msgType ?: MsgTypeEnum.undef,
        time = time,
        status = status ?: MsgStatusEnum.draft,
        attachStatus = attachStatus ?: AttachStatusEnum.def,
        direct = direct ?: MsgDirectionEnum.In,
        fromAccount = fromAccount.orEmpty(),
        content = content,
        attachment = attachment,
        attachmentString = attachStr,
        remoteExtension = remoteExtension,
        localExtension = localExtension,
    )
}
