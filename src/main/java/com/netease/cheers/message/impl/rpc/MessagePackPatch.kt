/*
 * Describes a change to a MessagePack as a MessagePack that is also a Patch, holding removed keys,
 * inserted messages and per-message patches. Calling patch runs its patcher. The default applier
 * copies the target's source, drops removed and inserted keys, patches the messages that are left,
 * adds the inserts, and returns a copy that takes the patch's command.
 */
package com.netease.cheers.message.impl.rpc

import com.netease.cheers.message.generic.Command
import com.netease.cheers.message.generic.MessageVO

class MessagePackPatch(
    command: Command,
    source: Map<String, MessageVO> = emptyMap(),
    noMore: Boolean = false,
    override var patcher: PatchApplier<MessagePack, Patch<MessagePack>>? = defaultPatcher
) : MessagePack(command, source, noMore), Patch<MessagePack> {
    /**
     * Nested patches keyed by message key; each one runs only on a message that is still present
     * after removals.
     */
    var update: Map<String, Patch<MessageVO>> = mutableMapOf()
    var insert: MutableMap<String, MessageVO> = mutableMapOf()
    var remove: MutableList<String> = mutableListOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as MessagePackPatch

        // The applier is part of equality, so two patches with equal contents but different
        // patchers are not equal.
        if (patcher != other.patcher) return false
        if (update != other.update) return false
        if (insert != other.insert) return false
        if (remove != other.remove) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (patcher?.hashCode() ?: 0)
        result = 31 * result + update.hashCode()
        result = 31 * result + insert.hashCode()
        result = 31 * result + remove.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints only collection sizes, never message contents, which keeps log output short.
        return "MessagePackPatch(" +
                "$command, " +
                "source=${source.size}, " +
                "noMore=$noMore, " +
                "update=${update.size}, " +
                "insert=${insert.size}, " +
                "remove=${remove.size}" +
                ")"
    }

    companion object {
        val defaultPatcher = object : PatchApplier<MessagePack, Patch<MessagePack>> {
            override fun apply(target: MessagePack, patch: Patch<MessagePack>): MessagePack {
                // Any other Patch implementation is ignored, and the target comes back unchanged.
                if (patch !is MessagePackPatch) {
                    return target
                }
                // Works on a copy, so the target's own source map is left alone.
                val newSource: MutableMap<String, MessageVO> = target.source.toMutableMap()
                newSource.keys.removeAll(patch.remove)
                // Inserted keys are removed before updates run, so an insert replaces any existing
                // entry and is never passed through an update patch for the same key.
                newSource.keys.removeAll(patch.insert.keys)
                // Only messages still present are updated; an unchanged instance is kept as is
                for ((key, patch) in patch.update) {
                    val message = newSource[key] ?: continue
                    val newMessage = patch.patch(message)
                    if (newMessage !== message) {
                        newSource[key] = newMessage
                    }
                }
                // Inserts go in last, so they win over both removals and updates.
                newSource.putAll(patch.insert)
                // noMore stays set once either side has it: a target with false and a patch with
                // true give true.
                return target.copy(
                    command = patch.command,
                    source = newSource,
                    noMore = target.noMore || patch.noMore
                )
            }
        }
    }
}
