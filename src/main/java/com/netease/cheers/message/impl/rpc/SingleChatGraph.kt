/*
 * Sets up a P2P message session for RN pages on top of BaseMessageSession. init installs a
 * ChatNodeFactory and then builds a MessageGraph of MessagePack nodes in a straight chain from
 * COMMANDER to BUILDER. The factory picks each node's implementation by id. It turns the two
 * filter ids into filter abilities with logging and hands every other id to the base
 * AbilityFactory.
 */
package com.netease.cheers.message.impl.rpc

import app.message.chain.BaseMessageSession
import app.message.chain.MessageFilterAbility as FilterAbility
import app.message.chain.InvisibleMessageFilterAbility
import app.message.chain.LightningMessageFilterAbility
import com.netease.cheers.message.ChannelConsumer
import com.netease.cheers.message.MessageGraph
import com.netease.cheers.message.MessageGraphNode
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Single-chat (P2P) message session for the RN chat page.
 *
 * Node graph:
 *
 *     COMMANDER → RAW_LOADER → ABILITY_FILLER → MERGER → BUILDER
 *
 * `NO_LIGHTNING_FILTER` and `ABILITY_FILTER` nodes are created by
 * [ChatNodeFactory]; every other id falls back to the base factory.
 */
class SingleChatGraph(
    nimSessionId: String,
    lastMemeTime: Long?,
) : BaseMessageSession(
    nimSessionId     = nimSessionId,
    nimSessionType   = SessionTypeEnum.P2P,
    lastMemeTime     = lastMemeTime,
    isFromRN         = true,
) {
    companion object {}

    /**
     * factory must be set before buildGraph runs, because buildGraph passes it to every add call.
     */
    init {
        factory = ChatNodeFactory()
        graph   = buildGraph()
    }

    private fun buildGraph(): MessageGraph<MessagePack> {
        val g = MessageGraph.Builder<MessagePack>(
            sessionName = "RNSingleChatGraphV2",
            rawTag      = "RNSingleChat",
        ).build()

        // Each entry maps a node id to the ids it follows, so COMMANDER has no predecessor and
        // each later node follows the one before it; the sealed result becomes graph.
        g.add(factory, mapOf(
            "COMMANDER"      to emptyList(),
            "RAW_LOADER"     to listOf("COMMANDER"),
            "ABILITY_FILLER" to listOf("RAW_LOADER"),
        ))
        g.add(factory, mapOf("MERGER" to listOf("ABILITY_FILLER")))
        g.add(factory, mapOf("BUILDER" to listOf("MERGER")))
        return g.seal()
    }

    inner class ChatNodeFactory :
        AbilityFactory(
            scope   = CoroutineScope(Dispatchers.Default),
            logTag  = "RNSingleChat",
        ) {

        override fun create(
            id: String,
            prev: List<String>,
            next: List<String>,
            receiver: (ChannelConsumer<MessagePack>.(MessagePack) -> Unit)?,
        ): MessageGraphNode<MessagePack> {
            val ability: FilterAbility? = when (id) {
                "NO_LIGHTNING_FILTER" -> LightningMessageFilterAbility(
                    id, prev, next, scope
                )
                "ABILITY_FILTER" -> InvisibleMessageFilterAbility(
                    id, prev, next, scope
                )
                else -> null
            }
            // A matched filter gets its log set up: with logTag RNSingleChat the second tag is
            // ML:RNSingleChat, and a blank logTag would use the node id instead; unmatched ids go
            // to super.create unchanged.
            return ability?.apply {
                setupLog(
                    this@ChatNodeFactory.rawTag,
                    "ML:${this@ChatNodeFactory.logTag.ifBlank { id }}"
                )
            } ?: super.create(id, prev, next, receiver)
        }
    }

}
