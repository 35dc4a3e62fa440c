/*
 * Caches sessions per session type and id and builds each one on first request. A build uses the
 * factory registered for that type, or else a built-in factory for P2P, Team, System or ChatRoom.
 * Every built session gets a SessionBuilder carrying the registry's one message factory,
 * impression listener and session listener. All public methods lock on the registry, so lookup,
 * creation and factory changes never interleave.
 */
package com.netease.live.im.manager

import app.im.ui.MessageFactory
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.session.ChatSessionFactory
import com.netease.live.im.session.NtfSessionFactory
import com.netease.live.im.session.P2PSessionFactory
import com.netease.live.im.session.Session
import com.netease.live.im.session.TeamSessionFactory
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import im.session2.SessionListener
import message.impression.ImpressionListener

class SessionRegistry(
    private val messageFactory: MessageFactory,
    private val impressor: ImpressionListener,
    private val property: SessionListener
) {
    /**
     * The outer key is the session type and the inner key is the session id. Inner maps are added
     * lazily and nothing here removes entries.
     */
    private val sessions = HashMap<SessionTypeEnum, HashMap<String, Session<AbsMessage>>>()

    private val factories =
        HashMap<SessionTypeEnum, SessionFactory<AbsMessage, Session<AbsMessage>>>()

    private fun createSession(type: SessionTypeEnum, id: String): Session<AbsMessage>? {
        // A registered factory takes priority over the built-in choice below, even for the four
        // built-in types.
        factories[type]?.let { return it.create(id, SessionBuilder(messageFactory, impressor, property)) }
        return when (type) {
            SessionTypeEnum.P2P ->
                P2PSessionFactory().create(id, SessionBuilder(messageFactory, impressor, property)) as Session<AbsMessage>

            SessionTypeEnum.Team ->
                TeamSessionFactory().create(id, SessionBuilder(messageFactory, impressor, property)) as Session<AbsMessage>

            SessionTypeEnum.System ->
                NtfSessionFactory().create(id, SessionBuilder(messageFactory, impressor, property)) as Session<AbsMessage>

            SessionTypeEnum.ChatRoom ->
                ChatSessionFactory().create(id, SessionBuilder(messageFactory, impressor, property)) as Session<AbsMessage>

            else -> null
        }
    }

    private fun getOrCreateSession(type: SessionTypeEnum, id: String, create: Boolean = true): Session<AbsMessage>? {
        val map = sessions.getOrPut(type) { HashMap() }
        var session = map[id]
        // onCreate runs once, before the session is cached. When no factory handles the type,
        // nothing is cached and null is returned, so the next call tries again.
        if (session == null && create) {
            session = createSession(type, id)
            if (session != null) {
                session.onCreate()
                map[id] = session
            }
        }
        return session
    }

    @Synchronized
    fun getSession(type: SessionTypeEnum, id: String): Session<AbsMessage>? {
        return getOrCreateSession(type, id)
    }

    @Synchronized
    fun findSession(type: SessionTypeEnum, id: String): Session<AbsMessage>? {
        return getOrCreateSession(type, id, false)
    }

    @Synchronized
    fun forEachSession(type: SessionTypeEnum, block: (Session<*>) -> Unit) {
        sessions[type]?.values?.forEach { block.invoke(it) }
    }

    @Synchronized
    fun registerFactory(type: SessionTypeEnum, factory: SessionFactory<*, *>) {
        // Replaces any earlier factory for the type. Sessions already cached stay the old
        // factory's instances.
        factories[type] = factory as SessionFactory<AbsMessage, Session<AbsMessage>>
    }
}
