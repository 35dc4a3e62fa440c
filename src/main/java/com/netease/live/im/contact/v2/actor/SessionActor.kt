/*
 * Base for a chain of actors that pass SessionPack values along. receive drops packs whose command
 * class was given to ignore and hands the rest to onReceive, where a subclass sends results on
 * with next. next routes by the command's exact class to actors given to register. If none are
 * registered for that class, it falls back to every actor given at construction or through append.
 * Changes to the routing lists go through modify or collect, which hold this actor's lock.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.actor.Actor
import com.netease.live.im.contact.list.SessionLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class SessionActor(scope: CoroutineScope, capacity: Int = Int.MAX_VALUE, vararg actors: SessionActor) :
    Actor<SessionPack>(scope, capacity), INoProguard {
    private val next = ArrayList<SessionActor>()
    private val ignore = LinkedHashSet<Class<out Command2>>()

    constructor(scope: CoroutineScope, vararg actors: SessionActor) : this(scope, Int.MAX_VALUE, *actors)

    fun <T, R> collect(input: T, block: T.() -> R): R {
        return synchronized(this) {
            input.block()
        }
    }

    fun <T> modify(input: T, block: T.() -> Unit) {
        synchronized(this) {
            input.block()
        }
    }

    /**
     * Keyed by exact command class, so a subclass of a registered class is not matched and falls
     * back to the plain next list.
     */
    private val nextMap = HashMap<Class<out Command2>, ArrayList<SessionActor>>()

    fun append(actor: SessionActor) {
        modify(next) {
            add(actor)
        }
    }

    open fun clear() {
    }

    open fun destroy() {
        log("destroy")
    }

    protected fun log(message: String) {
        SessionLog.logger.logDev("[sessionV2][$logTag] $message")
    }

    fun ignore(vararg commands: Class<out Command2>) {
        modify(ignore) {
            ignore.addAll(commands)
        }
    }

    /**
     * Returns without waiting, because the pack is sent from a new coroutine in scope; sendCommand
     * instead suspends until send completes.
     */
    fun launchCommand(command: Command2) {
        scope.launch {
            log("launchCommand, $command")
            send(SessionPack(command))
        }
    }

    suspend fun next(result: SessionPack) {
        val commandClass = result.command.javaClass
        val found = collect(next) {
            nextMap[commandClass]?.takeIf {
                it.isNotEmpty()
            }?.toMutableList()
        }
        log("dispatchResult, $result, found=${found?.size}, actors=${next.size}")
        // The routed list is a copy taken under the lock, so calls to register during this loop do
        // not change it.
        for (a in found ?: next) {
            a.send(result)
        }
    }

    fun register(actor: SessionActor, vararg commands: Class<out Command2>) {
        modify(commands) {
            for (c in this) {
                nextMap.getOrPut(c) { ArrayList() }.add(actor)
            }
        }
    }

    suspend fun sendCommand(command: Command2) {
        log("sendCommand, $command")
        send(SessionPack(command))
    }

    protected var logTag = javaClass.simpleName

    init {
        next.addAll(actors)
    }

    final override suspend fun receive(data: SessionPack) {
        log("onReceive, $data")
        if (ignore.isNotEmpty() && data.command.javaClass in ignore) {
            log("ignore pack, $data")
            return
        }
        onReceive(data)
    }
}
