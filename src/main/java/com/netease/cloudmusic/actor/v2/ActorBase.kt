package com.netease.cloudmusic.actor.v2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/**
 * An actor that is also a graph node: it has an id, and the graph it is built into tells its
 * previous and next nodes. The node's item is the actor itself.
 */
open class ActorBase<MailIn : Any, MailOut : Any>(
    override val id: String,
    scope: CoroutineScope,
    channel: Channel<MailIn>,
    mailProcessor: ((AbsActor2<MailIn, MailOut>, MailIn) -> MailOut?)?
) : AbsActor2<MailIn, MailOut>(scope, channel, mailProcessor), Graph.Node<Any?> {

    override var graph: Graph<Any?>? = null

    override val item: Any?
        get() = this

    /**
     * Run in order, as one interceptor of the chain; the first that returns true stops the mail.
     * Null mail is not shown to them and passes on.
     */
    val mutableInterceptors = mutableListOf<AbsActor2.LegacyInterceptor<MailIn, MailOut>>()

    init {
        @Suppress("UNCHECKED_CAST")
        (interceptors as MutableList<Interceptor2<MailIn, MailOut>>).add(LegacyChain())
    }

    override fun attach(graph: Graph<Any?>?) {
        this.graph = graph
    }

    // A posted mail is this node's output: it goes on to every next node of the graph.
    override suspend fun onPost(mailOut: MailOut?) {
        nextNodes.forEach { (it.item as? AbsActor2<*, *>)?.sendAny(mailOut) }
    }

    private inner class LegacyChain : Interceptor2<MailIn, MailOut> {
        override suspend fun interceptReceive(mail: MailIn?, actor: AbsActor2<MailIn, MailOut>): Boolean =
            mail != null && mutableInterceptors.any { it.interceptReceive(mail, actor) }

        override suspend fun interceptPost(mail: MailOut?, actor: AbsActor2<MailIn, MailOut>): Boolean =
            mail != null && mutableInterceptors.any { it.interceptPost(mail, actor) }
    }
}
