/*
 * Keeps a batch-loading cache of drafts, keyed by draft unique id and filled through the
 * IDraftLoader service. For each incoming SessionPack it builds a contact envelope that carries
 * one DraftPatch per session id and passes it on with next. ModifyDraftCommand updates the cache
 * only for a draft that is newer than or equal to the cached one. DeleteSessionCommand drops the
 * entry and the stored draft unless it is silent. Every other command triggers a refresh.
 */
package com.netease.live.im.contact.v2.actor

import app.ServiceFacade
import app.cache.BatchLoadCache
import app.coroutine.draftUniqueId
import app.coroutine.splitUniqueId
import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.draft.Draft
import com.netease.live.im.contact.list.draft.IDraftLoader
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.message.BaseSessionNimMsg
import kotlinx.coroutines.CoroutineScope

/**
 * 加载会话草稿，并以补丁形式合入联系人信息。
 */
internal class DraftActor<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(
    host: IContactList<M, E, C>,
    scope: CoroutineScope,
    vararg actors: SessionActor
) :
    SessionActor(scope, *actors) {

    private val factory = host.config.factory
    /**
     * The service is looked up on first use, not when the actor is built.
     */
    private val draftLoader by lazy { ServiceFacade.get(IDraftLoader::class.java) }

    /**
     * Splits each unique id into (id, type) to build one batched query. It keys the returned
     * drafts by draftUniqueId, so the keys line up with the ids that were asked for. The result is
     * null when the loader, the response or its data is null.
     */
    private val source: suspend (List<String>) -> Map<String, Draft>? = {
        draftLoader?.load(it.map { s ->
            splitUniqueId(s).let { (id, type) ->
                QueryRequest(id, type)
            }
        })?.data?.associateBy { d ->
            d.draftUniqueId()
        }
    }

    /**
     * source is the loader the cache calls for ids it does not hold yet.
     */
    private val cache = BatchLoadCache(scope, 0L, source)

    private suspend fun refresh(data: SessionPack) {

        val drafts = cache.load(data.ids.toList())
        val draftPatches = data.ids.map { id ->
            val d = drafts[id]
            // A draft with empty content counts as no draft, so its patch carries null.
            val draft = if (d != null && d.content.isNotEmpty()) {
                factory.draftToMessage(d)
            } else null
            // Every id gets a patch, even one with no draft, so a contact's earlier draft is
            // cleared when none is found.
            id to DraftPatch<M, E, C>(draft)
        }.toMap()

        data.copyAsContactEnvelope<M, E, C>().apply {
            // putAll overwrites any patch already stored under the same session id.
            patches.putAll(draftPatches)
        }.let {
            next(it)
        }

    }

    override fun clear() {
        super.clear()
        // The cached drafts are dropped along with the actor's own state, so the next refresh
        // loads from the service again.
        cache.clear()
    }

    override suspend fun onReceive(data: SessionPack) {
        when (val command = data.command) {
            is ModifyDraftCommand -> {
                val draft = command.draft
                val uId = draft.draftUniqueId()
                // getCached only reads what is in memory and does not start a load.
                val d = cache.getCached(uId)
                if (d == null) {
                    // With no cached entry, an empty draft is ignored, because there is nothing to
                    // show or replace.
                    if (draft.content.isNotEmpty()) {
                        cache.put(uId, draft)
                        refresh(data)
                    }
                } else {
                    // Equal times are accepted, but older saves are dropped. For example, with a
                    // cached lastSaveTime of 200, an incoming draft at 150 is ignored, while one
                    // at 200 or later replaces it and refreshes.
                    if (d.lastSaveTime <= draft.lastSaveTime) {
                        cache.put(uId, draft)
                        refresh(data)
                    }
                }
            }
            is DeleteSessionCommand -> {
                // A silent delete leaves both the cache and the stored draft in place.
                if (!command.silence) {
                    cache.remove(command.sessionId)
                    draftLoader.remove(QueryRequest(command.property.sessionId, command.property.type))
                }
            }
            else -> {
                refresh(data)
            }
        }
    }
}
