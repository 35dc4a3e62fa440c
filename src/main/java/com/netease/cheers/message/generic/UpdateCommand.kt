/*
 * Carries MessageVOs to update; its inputs are their uuids, skipping messages that have none.
 */
package com.netease.cheers.message.generic

class UpdateCommand(
    val messageList: List<MessageVO>
) : Command {
    override fun inputs(): List<String> = messageList.mapNotNull { it.uuid }.toList()

    override fun toString(): String {
        return "UpdateCommand(messageList=${messageList.size})"
    }
}
