package com.netease.live.im.contact.v2.list

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LiveData
import app.im.contact.ContactLoadCallback
import app.im.contact.ContactLoaderBase
import app.im.contact.ContactLoginLoader
import app.paging.PageResult
import app.pipeline2.HandlerExecutor
import app.pipeline2.JobExecutor
import app.session4.SessionContextProvider
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.AbstractContactList
import com.netease.live.im.contact.list.ContactListConfig
import com.netease.live.im.contact.list.CursorPaging
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.RefreshRequest
import com.netease.live.im.contact.list.SessionLog
import com.netease.live.im.contact.list.UnreadCounter
import com.netease.live.im.contact.list.draft.Draft
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.contact.list.refreshFlag
import com.netease.live.im.contact.list.refreshIds
import com.netease.live.im.contact.v2.actor.AddMessageCommand
import com.netease.live.im.contact.v2.actor.AddSessionCommand
import com.netease.live.im.contact.v2.actor.CacheReaderActor
import com.netease.live.im.contact.v2.actor.ClearHistoryActor
import com.netease.live.im.contact.v2.actor.ClearHistoryCommand
import com.netease.live.im.contact.v2.actor.ClearUnreadCommand
import com.netease.live.im.contact.v2.actor.CommandActor
import com.netease.live.im.contact.v2.actor.DeleteMessageCommand
import com.netease.live.im.contact.v2.actor.DeleteSessionCommand
import com.netease.live.im.contact.v2.actor.DraftActor
import com.netease.live.im.contact.v2.actor.FullUpdateCommand
import com.netease.live.im.contact.v2.actor.MessageFillerActor
import com.netease.live.im.contact.v2.actor.ModifyDraftCommand
import com.netease.live.im.contact.v2.actor.ModifyTopCommand
import com.netease.live.im.contact.v2.actor.NimTopActor
import com.netease.live.im.contact.v2.actor.RawSessionCommand
import com.netease.live.im.contact.v2.actor.ReadCacheCommand
import com.netease.live.im.contact.v2.actor.SessionActor
import com.netease.live.im.contact.v2.actor.SessionMerger
import com.netease.live.im.contact.v2.actor.SessionPack
import com.netease.live.im.contact.v2.actor.TouchPackCommand
import com.netease.live.im.contact.v2.actor.TouchSessionActor
import com.netease.live.im.contact.v2.actor.TouchSessionCommand
import com.netease.live.im.contact.v2.actor.UpdateMessageCommand
import com.netease.live.im.contact.v2.actor.merger.Patch
import com.netease.live.im.contact.v2.actor.copyAsContactEnvelope
import com.netease.live.im.manager.ContactConverter
import com.netease.live.im.manager.LorbeRenConverter
import com.netease.live.im.message.BaseSessionNimMsg
import com.netease.live.im.session.MessageSource
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import contact.merge.PatchResult
import contactfactory.LoadedContactItem
import im.session2.ChatSession2
import im.session2.SessionListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import message.impression.ImpressionListener
import messagedecode.MessageDecoder

/**
 * The single-chat contact list: the sessions of the logged-in account, kept in memory and updated
 * by a pipeline of actors.
 *
 * Commands enter through commander. raw loads the SDK's recent contacts and answers session
 * changes; its packs fan out to the actors that add top state, last messages, drafts and contact
 * info, whose patches merger applies to the sessions. Subclasses append what runs after the merge
 * (building the shown list, caching it) and may route further commands.
 *
 * Loading follows the account: starter watches login, SDK and sync events and calls back
 * prepareContacts (restore the disk cache) and loadContacts (load from the SDK).
 */
open class P2pContactListV2<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>, V>(
    final override val config: ContactListConfig<M, E, C>,
    val pagedLoader: AbstractContactList<M, E, C, V>
) : IContactList<M, E, C>, CursorPaging<M, E, C, V>, ContactLoadCallback, ImpressionListener, SessionListener {

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val sessions = HashMap<String, C>()

    private val decoders = LinkedHashMap<Class<*>, MessageDecoder<*>>()

    /**
     * Sessions whose chat page is open.
     */
    private val openSessions = HashSet<String>()

    @Volatile
    private var loggedIn = false

    override val sessionContext: ISessionContext
        get() = SessionContextProvider.getSessionContext()

    override val executor: JobExecutor = HandlerExecutor()

    override val unread = UnreadCounter()

    override val unreadCount: LiveData<Int>
        get() = unread.count

    override val refresh = LifeLiveData<RefreshRequest>()

    override val syncFinish: Boolean
        get() = starter.syncCompleted

    /**
     * Applies patches to the sessions; what runs after it is appended by subclasses.
     */
    val merger = SessionMerger<M, E, C>(this, scope)

    /**
     * Keeps each session's last message up to date.
     */
    val message = MessageFillerActor<M, E, C>(this, scope, merger)

    private val draft = DraftActor<M, E, C>(this, scope, merger)

    private val nimTop = NimTopActor<M, E, C>(this, scope, merger)

    private val query = ContactQueryActor(scope, merger)

    private val toucher = TouchSessionActor<M, E, C>(this, scope, query)

    private val clearHistory = ClearHistoryActor<M, E, C>(this, scope, merger)

    /**
     * Loads the SDK's recent contacts and applies session changes.
     */
    val raw: SessionActor = RawSessionActor(scope, nimTop, message, draft, query)

    private val cacheReader = CacheReaderActor<M, E, C>(this, scope, nimTop, message, draft)

    /**
     * Entry of every command. Commands without a route go on to raw.
     */
    val commander = CommandActor(scope, raw)

    val starter: ContactLoaderBase = ContactLoginLoader(this, sessionService, this)

    init {
        commander.register(cacheReader, ReadCacheCommand::class.java)
        commander.register(toucher, TouchSessionCommand::class.java)
        commander.register(raw, FullUpdateCommand::class.java)
        commander.register(toucher, FullUpdateCommand::class.java)
        commander.register(message, AddMessageCommand::class.java)
        commander.register(message, DeleteMessageCommand::class.java)
        commander.register(message, UpdateMessageCommand::class.java)
        commander.register(draft, ModifyDraftCommand::class.java)
        commander.register(nimTop, ModifyTopCommand::class.java)
        commander.register(clearHistory, ClearHistoryCommand::class.java)
        commander.register(message, ClearHistoryCommand::class.java)
        commander.register(raw, DeleteSessionCommand::class.java)
        commander.register(raw, ClearUnreadCommand::class.java)
        commander.register(raw, AddSessionCommand::class.java)
        commander.register(raw, RawSessionCommand::class.java)
        raw.register(draft, DeleteSessionCommand::class.java)
        raw.register(nimTop, DeleteSessionCommand::class.java)
        raw.register(message, DeleteSessionCommand::class.java)
        sessionService.addImpressor(SessionTypeEnum.P2P, "", this)
        sessionService.addPropertyCallback(this)
    }

    // region sessions

    override fun <R> modifySession(id: String, block: C.() -> R): R? {
        return synchronized(sessions) {
            val session = sessions[id] ?: return null
            val result = session.block()
            session.updateContents(contentDecoder)
            result
        }
    }

    override fun modifySession(block: (HashMap<String, C>) -> Unit) {
        synchronized(sessions) {
            block(sessions)
            for (session in sessions.values) {
                session.updateContents(contentDecoder)
            }
            unread.update(sessions.values)
        }
    }

    override fun <R> querySession(block: (HashMap<String, C>) -> R): R {
        return synchronized(sessions) {
            block(sessions)
        }
    }

    @Deprecated("use modifySession")
    @Suppress("UNCHECKED_CAST")
    override fun <INPUT, R> findSession(id: String, block: INPUT.() -> R): R {
        return synchronized(sessions) {
            (sessions[id] as INPUT).block()
        }
    }

    override fun getExtendSessions(): List<C> {
        return querySession { it.values.toList() }
    }

    // endregion

    // region decoding

    private val contentDecoder = ContactInfo.ContentDecoder { message, read -> decode(message, read) }

    override fun addDecoder(clazz: Class<*>, decoder: MessageDecoder<*>) {
        synchronized(decoders) {
            decoders[clazz] = decoder
        }
    }

    /**
     * Uses the decoder registered for the message's class or, failing that, its nearest
     * superclass; without one the text is empty.
     */
    @Suppress("UNCHECKED_CAST")
    override fun decode(msg: AbsMessage?, withTab: Boolean): CharSequence {
        if (msg == null) {
            return ""
        }
        val decoder = synchronized(decoders) {
            var kls: Class<*>? = msg.javaClass
            var found: MessageDecoder<*>? = null
            while (kls != null && found == null) {
                found = decoders[kls]
                kls = kls.superclass
            }
            found
        } ?: return ""
        return (decoder as MessageDecoder<AbsMessage>).decode(msg, withTab)
    }

    // endregion

    // region open sessions

    override fun toggleSession(id: String, type: SessionTypeEnum, open: Boolean) {
        synchronized(openSessions) {
            if (open) openSessions.add(id) else openSessions.remove(id)
        }
    }

    @Deprecated("use type")
    override fun toggleSession(id: String, open: Boolean) {
        toggleSession(id, SessionTypeEnum.None, open)
    }

    override fun isOpen(id: String, type: SessionTypeEnum): Boolean {
        return synchronized(openSessions) { id in openSessions }
    }

    @Deprecated("use type")
    override fun isOpen(id: String): Boolean = isOpen(id, SessionTypeEnum.None)

    // endregion

    override fun updateDraft(draft: Draft) {
        commander.launchCommand(ModifyDraftCommand(draft))
    }

    override suspend fun getContactByCursor(cursor: String): List<V> {
        return pagedLoader.getContactByCursor(cursor)
    }

    override suspend fun loadContactByCursor(cursor: String, size: Int): PageResult<V> {
        return pagedLoader.loadContactByCursor(cursor, size)
    }

    /**
     * A new message of a P2P session. By default it updates the session's last message; the
     * session is created first when the list does not hold it.
     */
    open fun onReceiveMessage(type: SessionTypeEnum, id: String, message: M, from: MessageSource) {
        val known = querySession { it.containsKey(id) }
        if (!known) {
            commander.launchCommand(AddSessionCommand(id, type, message))
        }
        commander.launchCommand(AddMessageCommand(message, true))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onMessage(type: SessionTypeEnum, id: String, message: AbsMessage, from: MessageSource) {
        if (!loggedIn || message !is BaseSessionNimMsg) {
            return
        }
        (message as? M)?.let {
            onReceiveMessage(type, id, it, from)
        }
    }

    /**
     * 2 unread cleared, 3 deleted, 4 top state updated, 5 deleted silently.
     */
    override fun onSessionChanged(property: ChatSession2, type: Int) {
        when (type) {
            2 -> commander.launchCommand(ClearUnreadCommand(property))
            3 -> commander.launchCommand(DeleteSessionCommand(property, false))
            4 -> commander.launchCommand(ModifyTopCommand(property))
            5 -> commander.launchCommand(DeleteSessionCommand(property, true))
        }
    }

    // region ContactLoadCallback

    /**
     * Logout: forgets every session and cached result.
     */
    override fun stop() {
        modifySession { it.clear() }
        for (actor in listOf(merger, message, draft, nimTop, query, toucher, clearHistory, raw, cacheReader)) {
            actor.clear()
        }
        refreshFlag(true)
    }

    override fun setLoginState(start: Boolean) {
        loggedIn = start
    }

    override fun loadContacts(force: Boolean, sync: Boolean) {
        SessionLog.log("loadContacts, force=$force, sync=$sync")
        commander.launchCommand(FullUpdateCommand(force, sync))
    }

    override fun prepareContacts() {
        if (config.cacheEnabled) {
            commander.launchCommand(ReadCacheCommand())
        }
    }

    // endregion

    /**
     * Loads the SDK's recent contacts into the list on full updates and applies session-level
     * commands, then passes the affected ids on.
     */
    private inner class RawSessionActor(scope: CoroutineScope, vararg actors: SessionActor) :
        SessionActor(scope, *actors) {

        private val converter = ContactConverter { config.nimFactory.createFromContact(it) }

        private val filler = config.messageFiller()

        override suspend fun onReceive(data: SessionPack) {
            when (val command = data.command) {
                is FullUpdateCommand, is RawSessionCommand -> {
                    val loaded = sessionService.contactLoader.loadNextPage(converter, 0).data.orEmpty()
                        .filter { !config.nimFactory.shouldSkip(it) }
                        .sortedWith { a, b -> a.compareTo(b) }
                        .take(config.contactLimit)
                    val ids = HashSet<String>()
                    modifySession { map ->
                        for (session in loaded) {
                            val key = session.uniqueId
                            ids.add(key)
                            val old = map[key]
                            if (old != null) {
                                old.mergeFrom(session)
                            } else {
                                session.extend = filler.createExtend(session.raw)
                                filler.fillTop(session)
                                filler.fillLastMsg(session)
                                map[key] = session
                            }
                        }
                    }
                    data.addIds(ids)
                    refreshFlag(true)
                    next(data)
                }
                is AddSessionCommand -> {
                    modifySession { map ->
                        if (!map.containsKey(command.sessionKey)) {
                            map[command.sessionKey] = config.factory.createSession(command.sessionId, command.sessionType)
                        }
                    }
                    refreshFlag(true)
                    next(data)
                }
                is DeleteSessionCommand -> {
                    modifySession { it.remove(command.sessionId) }
                    refreshFlag(true)
                    next(data)
                }
                is ClearUnreadCommand -> {
                    val key = command.property.key
                    modifySession(key) { basic.unreadCount = 0 }
                    refreshIds(key)
                }
                else -> next(data)
            }
        }
    }

    /**
     * Queries the server for the contact info of touched and newly added sessions, in chunks of
     * config.middleLimit, and hands the results to merger as patches. A forced touch bypasses the
     * HTTP cache.
     */
    private inner class ContactQueryActor(scope: CoroutineScope, vararg actors: SessionActor) :
        SessionActor(scope, *actors) {

        private val converter = LorbeRenConverter { config.factory.toPair(it) }

        override suspend fun onReceive(data: SessionPack) {
            val requests: List<QueryRequest>
            val force: Boolean
            when (val command = data.command) {
                is TouchPackCommand -> {
                    requests = command.touch.flatMap { (type, ids) -> ids.map { QueryRequest(it, type) } }
                    force = command.force
                }
                is AddSessionCommand -> {
                    requests = listOf(QueryRequest(command.sessionId, command.sessionType))
                    force = false
                }
                else -> return
            }
            if (requests.isEmpty()) {
                return
            }
            val maxAge = if (force) 0L else CONTACT_MAX_AGE
            for (chunk in requests.chunked(config.middleLimit.coerceAtLeast(1))) {
                val result = sessionService.contactLoader.queryContacts(chunk, false, maxAge, converter)
                val items = result.data ?: continue
                val envelope = data.copyAsContactEnvelope<M, E, C>()
                for (item in items) {
                    val key = item.extend.sessionId
                    envelope.patches[key] = UpdatePatch(item)
                    envelope.addId(key)
                }
                if (envelope.patches.isNotEmpty()) {
                    next(envelope)
                }
            }
        }
    }

    /**
     * Applies one query result; saving what it changed runs after the merge.
     */
    private inner class UpdatePatch(private val item: LoadedContactItem<M, E>) : Patch<C> {
        override fun patch(current: C): PatchResult<C> {
            val todo = config.factory.applyUpdate(current, item)
            return PatchResult(1, current.uniqueId, todo = todo)
        }
    }

    private companion object {
        /**
         * How long the HTTP cache may answer a contact query that is not forced.
         */
        const val CONTACT_MAX_AGE = 5 * 60 * 1000L
    }
}
