/*
 * Routes a message to the factory registered for its session type. Chat room messages and
 * IMMessages go by sessionType, and CustomNotifications go under System. A type with no
 * registration, or any other Serializable, yields null. Several registrations for one type are
 * merged into a CompositeMessageFactory, so each type maps to one factory.
 */
package app.im.ui

import com.netease.cloudmusic.im.AbsMessage
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.Serializable

class SessionMessageFactory : MessageFactory {

    private val factoryMap = HashMap<SessionTypeEnum, MessageFactory>()

    override fun create(message: Serializable): AbsMessage? {
        var result: AbsMessage? = null
        // This is tested before IMMessage, so a ChatRoomMessage is routed by its class rather than
        // by sessionType.
        if (message is ChatRoomMessage) {
            result = factoryMap[SessionTypeEnum.ChatRoom]?.create(message)
        } else if (message is IMMessage) {
            result = when (message.sessionType) {
                SessionTypeEnum.P2P -> {
                    factoryMap[SessionTypeEnum.P2P]?.create(message)
                }
                SessionTypeEnum.Team -> {
                    factoryMap[SessionTypeEnum.Team]?.create(message)
                }
                SessionTypeEnum.ChatRoom -> {
                    factoryMap[SessionTypeEnum.ChatRoom]?.create(message)
                }
                else -> null
            }
        } else if (message is CustomNotification) {
            result = factoryMap[SessionTypeEnum.System]?.create(message)
        }
        return result
    }

    /**
     * The first factory is stored as is. A second one wraps both in a new CompositeMessageFactory,
     * and later ones are appended to it. If the first factory registered is itself a
     * CompositeMessageFactory, later factories are added into the caller's own object.
     */
    fun register(type: SessionTypeEnum, factory: MessageFactory) {
        val origin = factoryMap[type]
        if (origin != null) {
            if (origin is CompositeMessageFactory) {
                origin.addFactory(factory)
            } else {
                val compositeFactory = CompositeMessageFactory()
                compositeFactory.addFactory(origin)
                compositeFactory.addFactory(factory)
                factoryMap[type] = compositeFactory
            }
        } else {
            factoryMap[type] = factory
        }
    }

    /**
     * A composite entry stays in the map even after its last factory is removed.
     */
    fun unregister(type: SessionTypeEnum, factory: MessageFactory) {
        val origin = factoryMap[type]
        if (origin != null) {
            if (origin is CompositeMessageFactory) {
                origin.removeFactory(factory)
            } else if (origin == factory) {
                factoryMap.remove(type)
            }
        }
    }
}
