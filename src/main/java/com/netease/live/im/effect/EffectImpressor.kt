/*
 * Pairs effect messages with the messages they target, in whichever order the two arrive. Each
 * incoming message has its uuid stripped of hyphens. Then every registered handler either builds
 * effect contents from it, queued in effectQueue under each content's target id, or records it in
 * matchedMessages as a possible target. After each message, flushEffects applies and drops every
 * queued bundle whose target id is now in matchedMessages. It then offers the messages that
 * produced no contents to each handler, once for every matched message.
 */
package com.netease.live.im.effect

import com.netease.cloudmusic.common.framework.AbsModel
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.session.MessageSource
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import message.impression.ImpressionListener

class EffectImpressor : ImpressionListener {

    private val handlers = mutableListOf<EffectHandler>()
    private val tag = EffectImpressor::class.simpleName

    /**
     * Maps a target id to the effects waiting for it. A bundle keeps the handler that created it,
     * and later contents for the same target from any handler join that bundle.
     */
    private val effectQueue = hashMapOf<String, EffectHandleBundle>()
    private val unmatchedMessages = mutableListOf<AbsMessage>()
    /**
     * Maps a hyphen-free uuid to a message that some handler accepted as an effect target;
     * flushEffects matches effectQueue keys against these keys.
     */
    private val matchedMessages = mutableMapOf<String, AbsMessage>()

    fun addHandler(effectHandler: EffectHandler) {
        handlers.add(effectHandler)
    }

    private fun dispatch(effectHandler: EffectHandler, msg: AbsMessage) {

        val contents = effectHandler.buildEffects(msg)

        // no need to queue
        if (contents.isEmpty()) {
            // The message stays here, and every later flush passes these messages to
            // releaseWaiting. A message seen again, e.g. when its page is reloaded, is kept once.
            if (unmatchedMessages.none { it.uuid == msg.uuid }) unmatchedMessages.add(msg)
            return
        }

        // group Effect contents
        contents.forEach { content ->
            val target = content.targetId()

            if (effectQueue[target] == null) {
                effectQueue[target] = EffectHandleBundle(
                    effectHandler,
                    mutableListOf(content)
                )
            } else {
                effectQueue[target]?.effectContents?.add(content)
            }
        }

        // Each touched target is sorted once, even when several contents share it; the descending
        // order comes from EffectContent's own comparison.
        contents.map { it.targetId() }.distinct().iterator().forEach {
            // sort content combo first
            sortBundleContents(it)
        }
    }

    private fun sortBundleContents(uuid: String) {
        effectQueue[uuid]?.run {
            effectContents.sortDescending()
        }
    }

    private fun flushEffects() {
        // flush effect
        val removed = mutableListOf<String>()
        effectQueue.keys.forEach { key ->

            val target = matchedMessages[key]
            if (target != null) {
                effectQueue[key]?.run {
                    handler.applyEffects(target, this.effectContents)
                    removed.add(key)
                }
            }
        }
        removed.forEach {
            effectQueue.remove(it)
        }

        matchedMessages.keys.forEach { content ->
            val msg = matchedMessages[content]
            if (msg != null) {
                // Each handler receives a copy, so changes to unmatchedMessages during the call do
                // not alter the list it iterates.
                val z = unmatchedMessages.toList()
                for (element in handlers) {
                    element.releaseWaiting(z, msg)
                }
            }
        }

    }

    private fun enqueue(msg: AbsMessage) {
        if (matchesAnyHandler(msg)) {
            matchedMessages[msg.uuid] = msg
        }
    }

    private fun matchesAnyHandler(msg: AbsMessage): Boolean {
        for (handler in handlers) {
            if (handler.isEffectMessage(msg)) return true
        }
        return false
    }

    private fun processMessage(msg: AbsMessage) {
        // matchedMessages keys use this hyphen-free form, so a queued target id matches only in
        // that form; for example, "a1-b2" is stored as "a1b2".
        msg.uuid = msg.uuid.replace("-", "")
        if (handlers.isNullOrEmpty().not()) {
            handlers.forEach {
                // One message may be dispatched by one handler and enqueued by another; a repeated
                // enqueue only overwrites the same map entry.
                if (it.needsQueue(msg)) {
                    dispatch(it, msg)
                } else {
                    enqueue(msg)
                }
            }
        } else {
            enqueue(msg)
        }
    }

    override fun onMessage(
        type: SessionTypeEnum,
        id: String,
        message: AbsMessage,
        from: MessageSource
    ) {

        processMessage(message)

        // Flushing after every message lets an effect queued before its target arrives be applied
        // as soon as that target is seen, and also covers the reverse order.
        flushEffects()
    }


    private data class EffectHandleBundle(
        val handler: EffectHandler,
        val effectContents: MutableList<EffectContent>
    ) : AbsModel()
}
