/*
 * Passes message packs through a node graph. dispatch forwards a pack to each resolvable next
 * node, and sendCommand wraps a command with its source messages and sends it to this node.
 * Logging stays silent until setupLog gives a non-blank raw tag.
 */
package app.message.chain

import com.netease.cheers.message.ChannelConsumer
import com.netease.cheers.message.MessageGraphNode
import com.netease.cheers.message.generic.Command
import com.netease.cheers.message.generic.MessageVO
import com.netease.cheers.message.impl.rpc.MessagePack
import kotlinx.coroutines.CoroutineScope
import logging.Logger2

open class MessageRouter(
    id: String,
    prev: List<String>,
    next: List<String>,
    scope: CoroutineScope,
    receiver: ((ChannelConsumer<MessagePack>, MessagePack) -> Unit)? = null
) : MessageGraphNode<MessagePack>(id, prev, next, scope, receiver) {

    companion object {
        /**
         * Adapts a receiver written against [MessageRouter] to the generic node receiver type.
         */
        internal fun (MessageRouter.(MessagePack) -> Unit)?.wrap(): ((ChannelConsumer<MessagePack>, MessagePack) -> Unit)? =
            if (this == null) null
            else { actor, data -> this@wrap.invoke(actor as MessageRouter, data) }
    }

    /**
     * When this is null or blank, log writes nothing.
     */
    private var rawTag: String? = null
    protected var logTag: String? = id

    suspend fun dispatch(messagePack: MessagePack) {
        // Reads next once, so the logged count matches the list that is walked.
        val next = next
        log("proceed, $messagePack, next=${next.size}")
        next.forEach {
            // Next IDs that the graph cannot find, or a null graph, are skipped silently.
            graph?.findNode(it)?.send(messagePack)
        }
    }

    /**
     * 发送一条指令
     *
     * @param command 指令
     * @param source 指令来源的 MessageVO
     */
    suspend fun sendCommand(
        command: Command,
        source: Map<String, MessageVO> = emptyMap()
    ) {
        log("sendCommand, $command, source=${source.size}")
        send(MessagePack(command, source))
    }

    protected fun log(message: String) {
        val rawTag = rawTag
        if (rawTag.isNullOrBlank()) return
        Logger2.withTag(rawTag).log("[$logTag] $message")
    }

    fun setupLog(rawTag: String?, logTag: String?) {
        // Runs before the tags change, so this line appears only if logging was already on.
        log("setupLog, rawTag=$rawTag, logTag=$logTag")
        this.rawTag = rawTag
        this.logTag = logTag
    }
}
