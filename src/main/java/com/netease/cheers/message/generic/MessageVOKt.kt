/*
 * Converts a non-null IMMessage to a MessageVO, so the !! never throws.
 */
package com.netease.cheers.message.generic

import com.netease.nimlib.sdk.msg.model.IMMessage

fun IMMessage.toMessageVO(): MessageVO {
    return MessageVO.fromNimMessage(this)!!
}
