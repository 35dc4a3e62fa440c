/*
 * Singleton that registers itself with ISessionService as the message factory for P2P, ChatRoom
 * and System sessions. It fans every created message out to the registered MessageDispatcher
 * clients. Registration runs in init, so it happens on the first access to the object.
 */
package app.uri.handler

import app.ServiceLocator
import app.im.ui.TypedMessageFactory
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.live.im.manager.ISessionService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 消息调度器，用于对消息分发进行调度
 */
object SessionMessageDispatcher : TypedMessageFactory, ClientRegistry {

    /**
     * 消息分发观察者，用于接受分发消息
     */
    private val listeners = CopyOnWriteArrayList<MessageDispatcher>()

    init {
        ServiceLocator.getService(ISessionService::class.java).addFactory(SessionTypeEnum.P2P, this)
        ServiceLocator.getService(ISessionService::class.java).addFactory(SessionTypeEnum.ChatRoom, this)
        ServiceLocator.getService(ISessionService::class.java).addFactory(SessionTypeEnum.System, this)
    }

    /**
     * 反注册观察者
     */
    override fun unregisterClient(client: MessageDispatcher) {
        listeners.remove(client)
    }

    /**
     * 分发消息给所有注册的观察者
     */
    override fun create(type: Int, wrapper: MessageWrapper): AbsMessage? {
        // The copy-on-write list iterates over a snapshot, so clients can register or unregister
        // during dispatch without a ConcurrentModificationException.
        listeners.forEach {
            it.dispatch(type, wrapper)
        }
        // Always returns null, so this factory never supplies a message object itself.
        return null
    }

    /**
     * 注册观察者
     */
    override fun registerClient(client: MessageDispatcher) {
        // The contains check keeps the same client from being added twice.
        if (!listeners.contains(client)) {
            listeners.add(client)
        }
    }
}
