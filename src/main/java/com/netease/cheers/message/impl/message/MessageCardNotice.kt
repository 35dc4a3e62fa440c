/*
 * Shows a user card notice. It has no incoming message, so it builds an empty peer-to-peer text
 * message and carries its content in attachment.
 */
package com.netease.cheers.message.impl.message

import com.netease.cheers.message.impl.detail.holder.vh.UserIMCardInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class MessageCardNotice(var attachment: UserIMCardInfo) :
    SingleMessage(0, MessageBuilder.createTextMessage("", SessionTypeEnum.P2P, "")) {
    override fun isShow(): Boolean {
        return true
    }
}
