/*
 * A command wrapping a list of IM messages; toString prints the whole list and the hash code.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 应用内更新单个消息体
 * */
class UpdateMessageCommand(
        val messages: List<IMMessage>
) : Command2 {

    override fun toString(): String {
        return "UpdateMessageCommand(messages=${messages})[${hashCode()}]"
    }
}
