/*
 * Holds one snapshot of a message list: the full list, a noMore flag, the list of input messages
 * and the command attached to the snapshot. Equality and hashing cover all four fields together.
 */
package com.netease.cheers.message.generic

import com.netease.cloudmusic.common.framework.KAbsModel

class MessageListVO: KAbsModel() {

    companion object {
        /**
         * Sorts by ascending time and treats a null time as 0, so a message with time null sorts
         * before one with time 5.
         */
        val comparator = Comparator<MessageVO> { a, b ->
            (a.time ?: 0L).compareTo(b.time ?: 0L)
        }
    }

    var fullList: List<MessageVO> = emptyList()
    var noMore: Boolean = false
    var inputList: List<MessageVO> = emptyList()

    /**
     * Starts as a fresh EmptyCommand, and none of the command classes shown here override equals,
     * so two snapshots built with separate command instances compare unequal.
     */
    var command: Command = EmptyCommand()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as MessageListVO

        if (fullList != other.fullList) return false
        if (noMore != other.noMore) return false
        if (inputList != other.inputList) return false
        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fullList.hashCode()
        result = 31 * result + noMore.hashCode()
        result = 31 * result + inputList.hashCode()
        result = 31 * result + command.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageListVO(full=${fullList.size}, noMore=$noMore, input=${inputList.size}, command=$command)"
    }


}
