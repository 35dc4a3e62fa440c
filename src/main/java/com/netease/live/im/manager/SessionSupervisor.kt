/*
 * Implements the session service by wiring one SessionMessageFactory, one ImpressionDispatcher and
 * one ListenerDispatcher into a SessionRegistry, so every session it builds shares those three.
 * Message factory, impression and property listener registrations go straight to these objects.
 * Global callbacks go to an ImMessageManager built over the registry, and that same manager is the
 * callback handed to the NIM service on bind. Session getters create sessions on demand through
 * the registry and cast them to the expected class. The init block registers a listener that
 * forwards self-sent P2P messages to the session with the empty id.
 */
package com.netease.live.im.manager

import app.ServiceLocator
import app.coroutine.splitUniqueId
import app.im.ui.MessageFactory
import app.im.ui.SessionMessageFactory
import app.im.ui.TypedMessageFactory
import app.im.ui.WrapperFactoryAdapter
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.GlobalCallback
import com.netease.cloudmusic.inim.INimFactory
import com.netease.cloudmusic.inim.INimService
import com.netease.live.im.message.ChatMessage
import com.netease.live.im.message.NtfMessage
import com.netease.live.im.message.P2PMessage
import com.netease.live.im.session.ChatSession
import com.netease.live.im.session.MessageSource
import com.netease.live.im.session.NtfSession
import com.netease.live.im.session.P2PSession
import com.netease.live.im.session.Session
import com.netease.live.im.session.context.ISessionContext
import com.netease.live.im.session.team.TeamSession
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import coroutines.Dispatchers2
import im.session.ContactManagerImpl
import im.session2.ListenerDispatcher
import im.session2.SessionListener
import java.io.Serializable
import message.impression.ImpressionDispatcher
import message.impression.ImpressionListener

open class SessionSupervisor : ISessionService {
    protected val messageFactory = SessionMessageFactory()
    protected val impressor = ImpressionDispatcher()
    protected val property = ListenerDispatcher()

    protected val factory = SessionRegistry(
        messageFactory,
        impressor,
        property
    )

    /**
     * Built on first access with the ISessionContext from ServiceLocator. Subclasses may override
     * it.
     */
    override val contactLoader: ContactManagerImpl by lazy {
        ContactManagerImpl(Dispatchers2, ServiceLocator.getService(ISessionContext::class.java))
    }

    protected val callback = ImMessageManager(factory)

    /**
     * Starts as the INimService from ServiceLocator and is replaced by the factory's service on
     * each bindService. unbindService therefore detaches whichever service was last chosen.
     */
    private var nimService = ServiceLocator.getService(INimService::class.java)

    override fun bindService(type: Int) {
        nimService = ServiceLocator.getService(INimFactory::class.java)[type]
        nimService.bindService(type, callback)
    }

    override fun bindService(type: Int, autoLoginNim: Boolean) {
        nimService = ServiceLocator.getService(INimFactory::class.java)[type]
        nimService.bindService(type, autoLoginNim, callback)
    }

    override fun unbindService() {
        nimService.unbindService(callback)
    }

    override fun get(type: SessionTypeEnum, id: String): Session<AbsMessage> {
        // getSession creates sessions on demand, so this throws NullPointerException only for a
        // type that has no registered factory and is not one of the four built-in types.
        return factory.getSession(type, id)!!
    }

    override fun get(uniqueId: String): Session<AbsMessage> {
        // splitUniqueId yields the id first and the type second.
        val (id, type) = splitUniqueId(uniqueId)
        return factory.getSession(type, id)!!
    }

    override fun getP2p(id: String): P2PSession<P2PMessage> {
        // The cast checks only the runtime class, so a factory registered for P2P must return a
        // P2PSession or this throws ClassCastException.
        return get(SessionTypeEnum.P2P, id) as P2PSession<P2PMessage>
    }

    override fun getTeam(id: String): TeamSession<P2PMessage> {
        return get(SessionTypeEnum.Team, id) as TeamSession<P2PMessage>
    }

    override fun getChat(id: String): ChatSession<ChatMessage> {
        return get(SessionTypeEnum.ChatRoom, id) as ChatSession<ChatMessage>
    }

    override val ntf: NtfSession<NtfMessage>
        get() = get(SessionTypeEnum.System, "") as NtfSession<NtfMessage>

    override fun parse(raw: Serializable): AbsMessage? {
        return messageFactory.create(raw)
    }

    override fun addGlobalCallback(ob: GlobalCallback) {
        callback.addCallback(ob)
    }

    override fun removeGlobalCallback(ob: GlobalCallback) {
        callback.removeCallback(ob)
    }

    override fun addFactory(type: SessionTypeEnum, input: MessageFactory) {
        messageFactory.register(type, input)
    }

    override fun addFactory(type: SessionTypeEnum, input: TypedMessageFactory) {
        messageFactory.register(type, WrapperFactoryAdapter(input))
    }

    override fun removeFactory(type: SessionTypeEnum, input: MessageFactory) {
        messageFactory.unregister(type, input)
    }

    override fun removeFactory(type: SessionTypeEnum, input: TypedMessageFactory) {
        messageFactory.unregister(type, WrapperFactoryAdapter(input))
    }

    override fun addImpressor(
        type: SessionTypeEnum,
        id: String,
        input: ImpressionListener,
    ) {
        impressor.addListener(type, id, input)
    }

    override fun removeImpressor(
        type: SessionTypeEnum,
        id: String,
        input: ImpressionListener,
    ) {
        impressor.removeListener(type, id, input)
    }

    override fun addPropertyCallback(input: SessionListener) {
        property.addListener(input)
    }

    override fun removePropertyCallback(input: SessionListener) {
        property.removeListener(input)
    }

    override fun setSessionFactory(type: SessionTypeEnum, factory: SessionFactory<*, *>) {
        this.factory.registerFactory(type, factory)
    }

    /**
     * Kotlin runs property initialisers and init blocks in textual order, so this block sees
     * factory and impressor already set. Moving it above those fields would leave them unset when
     * it runs.
     */
    init {
        // Relays qualifying P2P messages to the catch-all P2P session, if it already exists.
        impressor.addListener(
            SessionTypeEnum.P2P, "",
            object : ImpressionListener {
                override fun onMessage(
                    type: SessionTypeEnum,
                    id: String,
                    message: AbsMessage,
                    from: MessageSource
                ) {
                    if (from.isFromSelf) {
                        // findSession does not create a session, so messages that arrive before
                        // any caller has requested the empty-id P2P session are not forwarded.
                        factory.findSession(SessionTypeEnum.P2P, "")
                            ?.onNewMessage(message, from, false)
                    }
                }
            }
        )
    }
}
