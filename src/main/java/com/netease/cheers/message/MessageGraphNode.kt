package com.netease.cheers.message

import kotlinx.coroutines.CoroutineScope

/**
 * 消息图中的节点，prev/next 记录前后节点的 id
 * @param receiver 消费逻辑回调
 */
open class MessageGraphNode<Data>(
    val id: String, // node's id
    val prev: List<String> = mutableListOf(), // ids of previous nodes
    val next: List<String> = mutableListOf(), // ids of next nodes
    scope: CoroutineScope, // coroutine scope
    receiver: ((ChannelConsumer<Data>, Data) -> Unit)? = null, // 消费逻辑回调,receiver有值则优先使用receiver接收消息
) : ChannelConsumer<Data>(scope, 0, receiver) {

    /**
     * Starts null and is set from outside. Nodes are always built with capacity 0, so sending to a
     * node suspends until it takes the message.
     */
    var graph: MessageGraph<Data>? = null

    interface Factory<Data> {
        /**
         * 创建节点
         */
        fun create(id: String,
                   prev: List<String> = mutableListOf(),
                   next: List<String> = mutableListOf(),
                   receiver: ((ChannelConsumer<Data>, Data) -> Unit)? = null)
                : MessageGraphNode<Data>
    }
}
