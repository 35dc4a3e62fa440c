/*
 * Wraps outgoing IM messages as MessageVOs for a send command, using their uuids as inputs.
 */
package com.netease.cheers.message.generic

import com.netease.nimlib.sdk.msg.model.IMMessage

class SendCommand(
    val messageList: List<MessageVO>
) : Command {

    companion object {
        fun of(nimMessageList: List<IMMessage?>): SendCommand {
            return SendCommand(messageList = nimMessageList.mapNotNull { it?.toMessageVO() })
        }

        /**
         * A null message yields a command with an empty list instead of failing.
         */
        fun of(nimMessage: IMMessage?): SendCommand {
            return of(listOf(nimMessage))
        }
    }

    override fun inputs(): List<String> = messageList.mapNotNull { it.uuid }.toList()

    override fun toString(): String {
        return "SendCommand(messageList=${messageList.size})"
    }
}
