/*
 * Model holding a Command, a string-keyed map of MessageVO and a noMore flag. asPatch and
 * copyAsPatch turn these values into a MessagePackPatch, and copy builds a new MessagePack.
 * Equality and hashing cover all three values.
 */
package com.netease.cheers.message.impl.rpc

import com.netease.cheers.message.generic.Command
import com.netease.cheers.message.generic.MessageVO
import com.netease.cloudmusic.common.framework.KAbsModel

open class MessagePack(
    val command: Command,
    var source: Map<String, MessageVO> = emptyMap(),
    val noMore: Boolean = false,
) : KAbsModel() {

    fun asPatch(): MessagePackPatch {
        return MessagePackPatch(command, source, noMore)
    }

    /**
     * The deep or shallow branch runs only when source is passed as null, because its default is
     * the current map. copy(deep = true) reuses that same map. copy(deep = true, source = null)
     * builds a map of copied MessageVO values. copy(source = null) builds a new map sharing the
     * existing values.
     */
    open fun copy(
        deep: Boolean = false,
        command: Command = this.command,
        source: Map<String, MessageVO>? = this.source,
        noMore: Boolean = this.noMore
    ): MessagePack {
        @Suppress("NAME_SHADOWING") val source = source ?: if (deep) {
            this.source.map { k -> k.key to k.value.copy() }.toMap()
        } else {
            this.source.toMap()
        }
        return MessagePack(command, source, noMore)
    }

    /**
     * Follows the same source rules as copy but returns a MessagePackPatch.
     */
    fun copyAsPatch(
        deep: Boolean = false,
        command: Command = this.command,
        source: Map<String, MessageVO>? = this.source,
        noMore: Boolean = this.noMore
    ): MessagePackPatch {
        @Suppress("NAME_SHADOWING") val source = source ?: if (deep) {
            this.source.map { k -> k.key to k.value.copy() }.toMap()
        } else {
            this.source.toMap()
        }
        return MessagePackPatch(command, source, noMore)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes, so a subclass instance is unequal to a MessagePack with the
        // same fields.
        if (javaClass != other?.javaClass) return false
        other as MessagePack
        if (command != other.command) return false
        if (source != other.source) return false
        return noMore == other.noMore
    }

    override fun hashCode(): Int {
        return (command.hashCode() * 31 + source.hashCode()) * 31 + noMore.hashCode()
    }

    /**
     * Shows only the map's size, not its entries.
     */
    override fun toString(): String = "MessagePack($command, source=${source.size}, noMore=$noMore)"
}
