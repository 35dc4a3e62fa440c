package com.netease.cheers.message.impl.session2.actor

import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.live.im.contact.list.refreshContacts
import com.netease.live.im.contact.list.refreshFlag
import com.netease.live.im.contact.v2.actor.SessionActor
import com.netease.live.im.contact.v2.actor.SessionDiffPack
import com.netease.live.im.contact.v2.actor.SessionPack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Publishes the merged changes to the list's observers, at most once per 300 ms. A burst of packs
 * becomes one refresh: of the touched sessions only when every pack named its sessions, of the
 * whole list otherwise. The last pack of the burst then goes on.
 */
class SimpleDebounceBuilder(
    private val host: ISessionManager,
    scope: CoroutineScope,
    vararg actors: SessionActor
) : SessionActor(scope, *actors) {

    private val ids = HashSet<String>()
    private var full = false
    private var last: SessionPack? = null
    private var job: Job? = null

    override suspend fun onReceive(data: SessionPack) {
        modify(ids) {
            if (data is SessionDiffPack) {
                addAll(data.ids)
            } else {
                full = true
            }
            last = data
        }
        if (job == null) {
            job = scope.launch {
                delay(300)
                flush()
            }
        }
    }

    private suspend fun flush() {
        val (changed, wasFull, pack) = collect(ids) {
            val result = Triple(toList(), full, last)
            clear()
            full = false
            last = null
            job = null
            result
        }
        if (wasFull) {
            host.refreshFlag(true)
        } else if (changed.isNotEmpty()) {
            host.refreshContacts(changed)
        }
        pack?.let { next(it) }
    }
}
