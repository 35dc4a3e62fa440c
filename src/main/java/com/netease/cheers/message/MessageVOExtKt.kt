/*
 * Classifies a MessageVO as valid or not from its raw IM message alone.
 */
package com.netease.cheers.message

import com.netease.cheers.message.generic.MessageVO
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum

// 文本、语音、视频、图片消息且未发送失败时为有效消息
fun MessageVO.isValidMessage(): Boolean {
    // When raw is null every branch fails, so the result is false; a custom-type message with an
    // ImageAttachment still counts as valid unless its status is fail.
    return when {
        raw?.msgType == MsgTypeEnum.text -> true
        raw?.msgType == MsgTypeEnum.audio -> true
        raw?.msgType == MsgTypeEnum.video -> true
        raw?.msgType == MsgTypeEnum.image -> true
        raw?.attachment is ImageAttachment -> true
        raw?.attachment is AudioAttachment -> true
        raw?.attachment is VideoAttachment -> true
        else -> false
    } && raw?.status != MsgStatusEnum.fail
}
