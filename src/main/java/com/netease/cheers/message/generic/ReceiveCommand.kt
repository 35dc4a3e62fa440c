/*
 * Carries a batch of received IM messages as MessageVOs and drops null entries; the command's
 * inputs are the messages' uuids.
 */
package com.netease.cheers.message.generic

import com.netease.nimlib.sdk.msg.model.IMMessage

class ReceiveCommand(
    val messageList: List<MessageVO>
) : Command {
    companion object {
        fun of(nimMessageList: List<IMMessage>): ReceiveCommand {
            return ReceiveCommand(messageList = nimMessageList.mapNotNull { it?.toMessageVO() })
        }
    }

    /**
     * Messages without a uuid are left out of the inputs.
     */
    override fun inputs(): List<String> = messageList.mapNotNull { it.uuid }.toList()

    override fun toString(): String {
        return "ReceiveCommand(messageList=${messageList.size})"
    }

}
