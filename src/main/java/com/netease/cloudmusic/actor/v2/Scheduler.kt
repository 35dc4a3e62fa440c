/*
 * Runs an actor as one node of a dependency graph: each mail carries a sender key and a status
 * code, and a DependencyGate added at construction records mails by key and lets the receiver run
 * once every previous node has delivered. The gate moves through WAITING, RUNNING and then SUCCESS
 * or FAILURE, picked from the outgoing mail's code.
 */
package com.netease.cloudmusic.actor.v2

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/**
 * The default id is the companion's simple name, StatusHelper, and Channel(0) is a rendezvous
 * channel, so a sender suspends until its mail is taken.
 */
open class Scheduler<MailIn : Scheduler.Mail, MailOut : Scheduler.Mail>(
    id: String = StatusHelper::class.java.simpleName,
    scope: CoroutineScope,
    channel: Channel<MailIn> = Channel(0),
    receiver: ((scheduler: Scheduler<MailIn, MailOut>, it: MailIn) -> MailOut)? = null
) : ActorBase<MailIn, MailOut>(
    id,
    scope,
    channel,
    StatusHelper.wrap(receiver)
) {

    init {
        // Each instance gets its own gate, so status and recorded mails are not shared between
        // schedulers, and the gate forwards to the overridable deliver.
        mutableInterceptors.add(DependencyGate<MailIn, MailOut> { mailIn, ready -> deliver(mailIn, ready) })
    }

    // Called with each incoming mail and all mails received from previous nodes so far.
    open fun deliver(mailIn: MailIn, ready: Map<String, MailIn>) {}

    interface Mail {
        val key: String
        val code: Int
    }

    companion object StatusHelper {
        /**
         * Returns null when there is no receiver; otherwise wraps it so the actor is cast to
         * Scheduler on each call.
         */
        private fun <MailIn : Mail, MailOut : Mail> wrap(receiver: ((scheduler: Scheduler<MailIn, MailOut>, it: MailIn) -> MailOut)? = null): ((scheduler: AbsActor2<MailIn, MailOut>, it: MailIn) -> MailOut)? {
            receiver ?: return null
            return MailReceiverAdapter(receiver)
        }

        fun codeName(code: Int) = when (code) {
            WAITING -> "WAITING"
            SUCCESS -> "SUCCESS"
            RUNNING -> "RUNNING"
            FAILURE -> "FAILURE"
            else -> "UNKNOWN"
        }

        internal const val WAITING = 100
        internal const val SUCCESS = 200
        internal const val RUNNING = 300
        internal const val FAILURE = 400


        private class MailReceiverAdapter<MailIn : Mail, MailOut : Mail>(private val receiver: Function2<Scheduler<MailIn, MailOut>, MailIn, MailOut>) :
            Function2<AbsActor2<MailIn, MailOut>, MailIn, MailOut> {
            override fun invoke(actor: AbsActor2<MailIn, MailOut>, mail: MailIn) = receiver.invoke(actor as Scheduler<MailIn, MailOut>, mail)
        }
    }

    // Holds mails back until every previous node has delivered, then lets the actor run once.
    class DependencyGate<MailIn : Mail, MailOut : Mail>(private val onReady: ((MailIn, Map<String, MailIn>) -> Unit)?) :
        AbsActor2.LegacyInterceptor<MailIn, MailOut> {

        // Marks an actor that may start running without mails from previous nodes.
        interface ReadyAware

        /**
         * compareAndSet on this value lets exactly one mail move the gate out of WAITING, and
         * nothing here sets it back, so the actor runs at most once per gate.
         */
        private val state = AtomicInteger(StatusHelper.WAITING)
        private val received = linkedMapOf<String, MailIn>()

        /**
         * Returning false lets the actor go on to process the mail; returning true holds it back.
         */
        override suspend fun interceptReceive(mailIn: MailIn, actor: AbsActor2<MailIn, MailOut>): Boolean {
            if (actor.debug) {
                actor.log("Scheduler, receive, mailIn=${mailIn}, actor=${actor}")
            }
            val prevIds = (actor as? Graph.Node<*>)?.prevIds
            // A ReadyAware node whose prevIds list is empty starts on its first mail without
            // recording it; an actor that is not a Graph.Node has null prevIds and never takes
            // this path.
            if (actor is ReadyAware && prevIds?.isEmpty() == true && state.compareAndSet(StatusHelper.WAITING, StatusHelper.RUNNING)) {
                if (actor.debug) {
                    actor.log("Scheduler, receive, StartTask2 running")
                }
                return false
            }
            val key = mailIn.key
            // A repeated key keeps the first mail in the map, still notifies onReady with it, and
            // is held back.
            if (received.containsKey(key)) {
                onReady?.invoke(mailIn, received)
                if (actor.debug) {
                    actor.log("Scheduler, receive, already done")
                }
                return true
            }
            if (prevIds?.contains(key) == false) {
                if (actor.debug) {
                    actor.log("Scheduler, receive, not prev node")
                }
                return true
            }
            received[key] = mailIn
            onReady?.invoke(mailIn, received)
            // With prevIds [A, B], mail from A leaves size 1 and is held; mail from B makes size 2
            // and moves on to the status check. Null prevIds lets the first new mail through.
            if (prevIds != null && received.size != prevIds.size) {
                if (actor.debug) {
                    actor.log("Scheduler, receive, not all ready")
                }
                return true
            }
            return if (state.compareAndSet(StatusHelper.WAITING, StatusHelper.RUNNING)) {
                if (actor.debug) {
                    actor.log("Scheduler, receive, start running")
                }
                false
            } else {
                if (actor.debug) {
                    actor.log("Scheduler, receive, invalid, ${StatusHelper.codeName(state.get())}")
                }
                true
            }
        }

        /**
         * Any code other than SUCCESS ends the run as FAILURE; the post goes through only when the
         * gate is RUNNING, so a post before starting or after finishing is held back.
         */
        override suspend fun interceptPost(mailOut: MailOut, actor: AbsActor2<MailIn, MailOut>): Boolean {
            val code = if (mailOut.code == StatusHelper.SUCCESS) {
                StatusHelper.SUCCESS
            } else {
                StatusHelper.FAILURE
            }
            return if (state.compareAndSet(StatusHelper.RUNNING, code)) {
                if (actor.debug) {
                    actor.log("Scheduler, post, finish, ${StatusHelper.codeName(code)}")
                }
                false
            } else {
                if (actor.debug) {
                    actor.log("Scheduler, post, invalid, ${StatusHelper.codeName(state.get())} -> ${StatusHelper.codeName(code)}")
                }
                true
            }
        }
    }

    /**
     * Narrows the inherited item to Scheduler, giving null when it holds another type.
     */
    override val item get() = super.item as? Scheduler<MailIn, MailOut>
}
