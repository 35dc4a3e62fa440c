/*
 * Keeps a per-session cache of each conversation's latest message and latest dummy message. It
 * turns differences between that cache and the host's session list into MessageFillerPatch
 * entries, which it forwards down the actor chain. onReceive sorts incoming commands: add commands
 * write the cache directly, while delete, update and other commands evict entries and call
 * findLastMessage. findLastMessage either patches from cached data or reloads missing ids through
 * the batch cache, whose loader is remote. Reloads run in coroutines launched on the given scope,
 * so their patches can arrive after onReceive has returned.
 */
package com.netease.live.im.contact.v2.actor

import android.os.SystemClock
import app.cache.BatchLoadCache
import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.message.BaseSessionNimMsg
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import contact.merge.ContactEnvelope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import filler.PatchFiller
import im.session.RecentMessages
import app.contact.query.StatefulMessage
import app.coroutine.absMessageUniqueId
import app.coroutine.imMessageUniqueId
import app.coroutine.splitUniqueId
import app.session3.uuidWithoutDashes

class MessageFillerActor<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(
    private val host: IContactList<M, E, C>,
    scope: CoroutineScope,
    vararg actors: SessionActor
) : SessionActor(scope, *actors) {
    /**
     * Taken once from the host config and handed unchanged to every patch this actor builds.
     */
    private val filler: PatchFiller<M, E, C> = host.config.messageFiller()
    /**
     * Only used to order sessions when a pack carries more than 40 ids.
     */
    private val comparator = ContactInfoComparator()

    /**
     * Loader behind findingCache. It splits each id into session id and type and asks the contact
     * loader for that session. Ids whose query returns null are dropped. Each returned message is
     * kept only if isNewerOrSame holds against the message already cached under that id, so a load
     * is compared with anything an add command has written in the meantime.
     */
    private val remote: suspend (List<String>) -> Map<String, RecentMessages> = { ids ->
        ids.mapNotNull { id ->
            val parts = splitUniqueId(id)
            val sessionId = parts.first
            val sessionType = parts.second
            log("searchLastMessageImpl start, id=$id")
            val lastMessage = host.sessionService.contactLoader.createLoader(
                QueryRequest(sessionId, sessionType)
            )
            log("searchLastMessageImpl end, id=$id, uuid=${lastMessage?.lastMessage?.uuid}")
            if (lastMessage != null) {
                val found = findingCache.get(id)
                RecentMessages(
                    lastMessage.lastMessage?.takeIf { it.isNewerOrSame(found?.lastMessage) },
                    lastMessage.dummyMessage?.takeIf { it.isNewerOrSame(found?.dummyMessage) }
                ).also {
                    log("searchLastMessageImpl final, id=$id, uuid=${it.lastMessage?.uuid}")
                }.takeIf {
                    // An entry whose two messages were both rejected is left out of the map rather
                    // than stored empty.
                    it.lastMessage != null || it.dummyMessage != null
                }?.let {
                    id to it
                }
            } else {
                null
            }
        }.toMap(HashMap<String, RecentMessages>())
    }

    // 拉取最近消息
    private val findingCache: BatchLoadCache<String, RecentMessages> = BatchLoadCache(scope, 0L, remote)

    // 判断删除的是否为最后一条消息
    private fun deleteLastMessage(message: IMMessage): Boolean {
        val key = message.imMessageUniqueId()
        val found = findingCache.get(key)
        log("delete message, target ${message.uuid}, found ${found?.lastMessage?.uuid}")
        // True when the deleted message is the cached last message, compared by dash-free uuid.
        // Also true when nothing is cached, so a session without an entry is always re-queried.
        return found?.lastMessage?.uuid == message.uuidWithoutDashes() || found == null
    }

    // 判断最后一条消息是否需要更新
    private fun updateLastMessage(message: IMMessage): Boolean {
        val key = message.imMessageUniqueId()
        val found = findingCache.get(key)?.lastMessage
        val foundOrigin = (found as? BaseSessionNimMsg)?.raw

        log("update message, target ${message.uuid}, found ${found?.uuid}")
        // Only the cached last message can trigger a refresh; an update to any other message
        // returns false.
        return if (found?.uuid == message.uuidWithoutDashes()) {
            val oldStatus = foundOrigin?.status
            val newStatus = message.status
            val oldAttachStatus = foundOrigin?.attachStatus
            val newAttachStatus = message.attachStatus
            log("update message, old $oldStatus, new $newStatus, oldAttach $oldAttachStatus, newAttach $newAttachStatus, last $found")

            (foundOrigin == message || foundOrigin?.uuid == message.uuid)
                    && foundOrigin?.direct == MsgDirectionEnum.Out
                    || (oldStatus != newStatus || oldAttachStatus != newAttachStatus)
                    && found is StatefulMessage
        } else {
            false
        }
    }

    // 是否强制重新查询
    private fun forceUpload(data: SessionPack) = (data.command as? FullUpdateCommand)?.sync == true

    /**
     * Ids with a cached entry are patched at once from the cache. Ids without one are evicted and
     * reloaded in the background, and so is every id when the command is a FullUpdateCommand with
     * sync set.
     */
    private suspend fun findLastMessage(data: SessionPack) {
        val envelope = data.copyAsContactEnvelope<M, E, C>()
        // 需要重新查询的 ids
        val forceIds = mutableListOf<String>()

        // Packs of up to 40 ids keep their order. Larger ones are ordered by the comparator, and
        // ids whose session modifySession cannot return are dropped. If sorting throws, the
        // unsorted session list is used.
        val ids: Iterable<String> = when (data.ids.size) {
            in 0..40 -> data.ids
            else -> {
                // 数量过多时先排序
                val sessions = data.ids.mapNotNull { id -> host.modifySession(id) { this } }
                runCatching {
                    sessions.sortedWith(comparator)
                }.getOrDefault(sessions).let { list -> list.map { it.uniqueId } }
            }
        }

        // 遍历 ids
        val now = SystemClock.elapsedRealtime()
        // forceUpload is checked per id, but its result depends only on the pack, so a sync full
        // update reloads every id.
        ids.forEach { id ->
            val saved = findingCache.get(id)
            if (saved == null || forceUpload(data)) {
                // 需要重新查询
                findingCache.remove(id)
                forceIds.add(id)
            } else {
                // 更新操作
                val origin = host.modifySession(id) { lastMsg to dummyMsg }
                // Example: the session shows uuid a at time 100 and the cache holds b at 120, so a
                // patch is built; if b were at 90, none would be. A missing session counts as time
                // 0. A differing dummy message only leads to a patch when the cached last message
                // is also newer.
                if (origin == null || origin.first?.uuid != saved.lastMessage?.uuid || origin.second?.uuid != saved.dummyMessage?.uuid) {
                    val originTime = origin?.first?.time ?: 0L
                    val dataTime = saved.lastMessage?.time ?: 0L
                    if (dataTime > originTime) {
                        envelope.patches[id] = MessageFillerPatch(
                            now,
                            host.sessionService,
                            saved,
                            filler
                        )
                    }
                } else {
                    log("message ready $id")
                }
            }
        }

        // 如果有数据更新，则立刻推送新数据
        if (envelope.patches.isNotEmpty()) {
            // Cached patches are sent before any reload starts, so the list updates without
            // waiting for the reloads.
            next(envelope)
        }

        // 有需要重新查询的 SessionList，继续处理
        if (forceIds.isNotEmpty()) {
            // Each chunk builds its own envelope copy, so its patches are separate from the
            // envelope already sent.
            val loader: suspend (List<String>) -> Unit = { chunk ->
                val chunkEnvelope = data.copyAsContactEnvelope<M, E, C>()
                chunk.forEach {
                    // Each id gets its own timestamp, taken just before that id's load starts.
                    fillSingleSessionList(chunkEnvelope, SystemClock.elapsedRealtime(), it)
                }
                if (chunkEnvelope.patches.isNotEmpty()) {
                    // Each chunk's patches reach next on Dispatchers.Default, not on the loading
                    // dispatcher.
                    withContext(Dispatchers.Default) {
                        next(chunkEnvelope)
                    }
                }
            }
            // Each chunk of 40 ids loads in its own coroutine on Dispatchers.IO. This function
            // returns without waiting for them, and chunks may finish in any order.
            forceIds.asSequence().chunked(40).forEach { chunk ->
                scope.launch(Dispatchers.IO) {
                    loader(chunk)
                }
            }
        }
    }

    /**
     * Loads one id through the cache and adds a patch only when the loader returned an entry for
     * it. Ids that remote dropped produce nothing.
     */
    private suspend fun fillSingleSessionList(
        envelope: ContactEnvelope<M, E, C>,
        now: Long,
        id: String
    ) {
        findingCache.load(listOf(id))[id]?.let { messages ->
            envelope.patches[id] = MessageFillerPatch(
                now,
                host.sessionService,
                messages,
                filler
            )
        }
    }

    override fun clear() {
        // Empties the whole cache, so the next pack for each id goes through the reload path.
        findingCache.clear()
    }

    override suspend fun onReceive(data: SessionPack) {
        val command = data.command
        when (command) {
            is DeleteMessageCommand -> {
                // The payload's content is used as the cache key for the session.
                val deleted = deleteLastMessage(command.payload.message)
                // 删除的是最后一条消息
                if (deleted) {
                    val id = command.payload.content
                    findingCache.remove(id)
                    // The id is added to the pack so findLastMessage reloads it, since its entry
                    // was just removed.
                    data.addId(id)
                    // 重新查找
                    findLastMessage(data)
                }
            }
            is UpdateMessageCommand -> {
                // Each matching message's key is evicted and added to the pack. findLastMessage
                // then runs if the pack holds any id at all, including ids it already carried.
                val messages = command.messages.filter { message ->
                    updateLastMessage(message)
                }
                // 状态需要更新的消息
                messages.forEach { message ->
                    val key = message.imMessageUniqueId()
                    findingCache.remove(key)
                    data.addId(key)
                }
                if (data.ids.isNotEmpty()) {
                    findLastMessage(data)
                }
            }
            is AddMessageCommand -> {
                val message = command.message

                // Add commands only write the cache and send nothing on. The new message reaches
                // the session list when a later pack finds that the cached entry differs from the
                // session.
                val key = message.absMessageUniqueId()
                val originRecent = findingCache.get(key)
                // With no entry, a hidden message is not cached at all; a shown one becomes both
                // the last and the dummy message.
                if (originRecent == null) {
                    // 新增的消息是需要显示的消息，填充最近和可能的陌生人消息
                    if (command.show) {
                        findingCache.put(
                            key, RecentMessages(
                                lastMessage = message.takeIf { command.show },
                                dummyMessage = message
                            )
                        )
                    }
                } else if (command.show) {
                    // 比现有消息新时更新缓存
                    if (message.isNewerOrSame(originRecent.lastMessage)) {
                        // A shown message newer than or equal to the cached last message replaces
                        // both fields.
                        findingCache.put(
                            key, RecentMessages(
                                lastMessage = message,
                                dummyMessage = message
                            )
                        )
                    }
                } else {
                    // 更新陌生人消息，但是不更新最近消息
                    if (message.isNewerOrSame(originRecent.dummyMessage)) {
                        // A hidden message only moves the dummy message forward and keeps the
                        // cached last message.
                        findingCache.put(
                            key, RecentMessages(
                                lastMessage = originRecent.lastMessage,
                                dummyMessage = message
                            )
                        )
                    }
                }
            }
            is DeleteSessionCommand -> {
                // Only the cache entry is removed; the pack is not forwarded.
                findingCache.remove(command.property.key)
            }
            is ClearHistoryCommand -> {
                findingCache.remove(command.sessionKey)
                // Unlike session deletion, clearing history also passes the pack on to the next
                // actors.
                next(data)
            }
            else -> {
                // Any other command goes straight to the cache-or-reload pass over the pack's ids.
                findLastMessage(data)
            }
        }
    }

}
