/*
 * Adds pin-to-top state to session packs. A cache holds a map of session id to BasicInfo, and each
 * entry becomes a TopPatch on a contact envelope sent to the next actors. Top changes, deletes and
 * adds invalidate that cache. A top change also sends one patch for its own session straight away.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.live.im.contact.list.meta.BasicInfo
import app.cache.RefreshingCache
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.message.BaseSessionNimMsg
import kotlinx.coroutines.CoroutineScope

/**
 * 加载置顶信息
 */
class NimTopActor<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(
    private val host: IContactList<M, E, C>,
    scope: CoroutineScope,
    vararg actors: SessionActor
) : SessionActor(scope, *actors) {
    private val filler = host.config.patchFiller<M, E, C>()
    private val sessionService by lazy { host.sessionService }

    /**
     * The loader's data may be null, and a null map makes refresh forward nothing.
     */
    private val cache = RefreshingCache<Map<String, BasicInfo>?>(scope, 60_000L) {
        sessionService.contactLoader.loadBasicInfo().data
    }

    private fun SessionPack.forceUpload(): Boolean {
        // Only a FullUpdateCommand flagged force or sync counts; every other command type gives
        // false.
        return command is FullUpdateCommand && (command.force || command.sync)
    }

    private suspend fun refresh(data: SessionPack) {
        // Forced full updates use awaitValue and all other packs use getValue; a null map returns
        // here without calling next.
        val cache = if (data.forceUpload()) {
            this.cache.awaitValue()
        } else {
            this.cache.getValue()
        } ?: return
        val patches = cache
            .mapValues { TopPatch<M, E, C>(host.sessionService, it.value, filler) }
        next(data.copyAsContactEnvelope<M, E, C>().also {
            it.patches.putAll(patches)
        })
    }

    override suspend fun onReceive(data: SessionPack) {
        val command = data.command
        when (command) {
            is DeleteSessionCommand -> {
                // A delete only drops the cached map and sends nothing downstream.
                cache.invalidate()
            }
            is ModifyTopCommand -> {
                cache.invalidate()
                val old = host.modifySession(command.sessionId) { this }
                // Sends a patch only when modifySession returned an existing session whose top
                // flag differs from the command's isDirty value; otherwise nothing goes
                // downstream.
                if (old != null && old.basic.top != command.property.isDirty) {
                    next(data.copyAsContactEnvelope<M, E, C>().also {
                        it.patches[command.sessionId] =
                            TopPatch(host.sessionService, command.property.toBasicInfo(), filler)
                    })
                }
            }
            is AddSessionCommand -> {
                cache.invalidate()
                refresh(data)
            }
            else -> {
                refresh(data)
            }
        }
    }

    override fun clear() {
        super.clear()
        cache.invalidate()
    }
}
