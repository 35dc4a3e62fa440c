/*
 * Singleton that receives IM messages from the IM service and fans each one out to every
 * registered MessageDispatcher. Initialising the object registers it with IIMService as a factory
 * at index 0, so delivery starts on first access to IMMessageRouter. Each from* callback
 * dispatches to all clients and returns null, so the router itself never builds a message.
 */
package app.uri.handler

import app.ServiceLocator
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.IIMService
import com.netease.cloudmusic.im.MessageFactory
import com.netease.cloudmusic.im.MessageWrapper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * IM messages router
 */
object IMMessageRouter : MessageFactory, ClientRegistry {

    /**
     * Copy-on-write, so registering or unregistering during a dispatch loop doesn't break
     * iteration; the loop sees the snapshot taken when it began.
     */
    private val clients: CopyOnWriteArrayList<MessageDispatcher> = CopyOnWriteArrayList()

    init {
        ServiceLocator.getService(IIMService::class.java).addFactory(0, this)
    }

    override fun unregisterClient(client: MessageDispatcher) {
        clients -= client
    }

    override fun registerClient(client: MessageDispatcher) {
        // A client that is already present is not added again, so it receives each message once.
        if (!clients.contains(client)) clients += client
    }

    override fun fromIMMessage(type: Int, wrapper: MessageWrapper): AbsMessage? {
        clients.forEach { it.dispatch(type, wrapper) }
        return null
    }

    override fun fromIMP2pMessage(type: Int, wrapper: MessageWrapper): AbsMessage? {
        clients.forEach { it.dispatch(type, wrapper) }
        return null
    }

    override fun fromNtfMessage(type: Int, wrapper: MessageWrapper): AbsMessage? {
        clients.forEach { it.dispatch(type, wrapper) }
        return null
    }
}
