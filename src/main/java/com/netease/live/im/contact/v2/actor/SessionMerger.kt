/*
 * Merges contact patches and inserts from incoming envelopes into the host's session map, then
 * chooses what to pass on to the next actor. Stale timed patches are dropped via checkOrder, and
 * each surviving result is folded by collect into a full-reload flag, a set of changed ids and
 * deferred tasks. sortMap is the only state kept between calls.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.message.BaseSessionNimMsg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import contact.merge.ContactEnvelope
import contact.merge.PatchResult
import contact.merge.TimedPatch

class SessionMerger<M : BaseSessionNimMsg, E : ExtendInfo, C: ContactInfo<M, E>>(
    private val host: IContactList<M, E, C>,
    scope: CoroutineScope,
    vararg actors: SessionActor,
) : SessionActor(scope, *actors) {

    /**
     * Latest time seen per session id and per patch class, so different patch classes for the same
     * id never block each other.
     */
    private val sortMap: HashMap<String, HashMap<Class<*>, Long>> = HashMap()

    private fun checkOrder(key: String, patch: Any): Boolean {
        if (patch !is TimedPatch) {
            return true
        }
        val map = sortMap.getOrPut(key) { HashMap() }
        val latest = map[patch::class.java] ?: 0L
        // Equal times count as old, and a missing entry defaults to 0: if latest is 7, times 5 and
        // 7 are rejected and 8 is accepted.
        if (patch.time <= latest) {
            log("Apply old patch, $patch, latest = $latest")
            return false
        }
        map[patch::class.java] = patch.time
        return true
    }

    override suspend fun onReceive(data: SessionPack) {
        if (data !is ContactEnvelope<*, *, *>) {
            next(data)
            return
        }
        @Suppress("UNCHECKED_CAST")
        data as ContactEnvelope<M, E, C>

        var runnables: ArrayList<Runnable>? = null
        var pendingIds: HashSet<String>? = null
        var fullReload = false

        fun collect(id: String, result: PatchResult<*>?, map: HashMap<String, C>) {
            // Effect 0 forwards the whole pack, effect 1 only the changed ids
            if (result == null) {
                fullReload = true
            } else if (result.effect == 0) {
                fullReload = true
            } else if (result.effect == 1 && !fullReload) {
                pendingIds = (pendingIds ?: hashSetOf()).apply { add(result.id) }
            }
            if (result != null) {
                @Suppress("UNCHECKED_CAST")
                (result.newItem as C?)?.let {
                    map[id] = it
                }
                result.todo?.let {
                    runnables = (runnables ?: arrayListOf()).apply { add(it) }
                }
            }
        }

        host.config.current()
        host.modifySession { map ->
            data.patches.forEach { (id, info) ->
                val last = map[id] ?: return@forEach
                if (!checkOrder(id, info)) {
                    return@forEach
                }
                val result = info.patch(last)
                collect(id, result, map)
            }
            data.inserts.forEach { (id, info) ->
                if (!checkOrder(id, info)) {
                    return@forEach
                }
                val last = map[id]
                val result = info.insert(last)
                collect(id, result, map)
            }
        }
        if (!runnables.isNullOrEmpty()) {
            // Tasks run in order in one IO coroutine after modifySession returns, and forwarding
            // does not wait for them.
            scope.launch(Dispatchers.IO) {
                runnables?.forEach {
                    it.run()
                }
            }
        }
        if (fullReload) {
            next(data)
            return
        }
        // With no reload and no changed ids, nothing is forwarded.
        pendingIds?.let { ids ->
            if (ids.isNotEmpty()) {
                next(data.copyAsResultEnvelope().apply { replaceIds(ids) })
            }
        }
    }
}
