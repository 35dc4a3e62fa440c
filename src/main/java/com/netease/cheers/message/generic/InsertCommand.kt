/*
 * Carries messages to insert; inputs returns their non-null uuids, skipping messages without one.
 */
package com.netease.cheers.message.generic

class InsertCommand(val messageList: List<MessageVO>): Command {

    override fun inputs(): List<String> = messageList.mapNotNull { it.uuid }.toList()

    override fun toString(): String {
        return "InsertCommand(messageList=${messageList.size})"
    }
}
