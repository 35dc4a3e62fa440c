/*
 * Command that removes messages by id; its inputs are the given id list as is, duplicates
 * included.
 */
package com.netease.cheers.message.generic

class RemoveCommand(
    val messageIdList: List<String>
) : Command {
    override fun inputs(): List<String> = messageIdList

    override fun toString(): String {
        return "RemoveCommand(messageIdList=${messageIdList.size})"
    }
}
