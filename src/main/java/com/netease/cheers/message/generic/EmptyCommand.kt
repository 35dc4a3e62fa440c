/*
 * Placeholder command with no inputs, MessageListVO's default command value.
 */
package com.netease.cheers.message.generic

class EmptyCommand : Command {

    override fun toString(): String {
        return "EmptyCommand()"
    }
}
