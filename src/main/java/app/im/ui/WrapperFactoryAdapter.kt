/*
 * Lets a TypedMessageFactory act as a MessageFactory. An IMMessage or CustomNotification becomes a
 * MessageWrapper, the inner factory picks an AbsMessage by the wrapper's type, and that result
 * parses the wrapper. CompositeMessageFactory calls toWrapper and createFromWrapper separately so
 * it can share one wrapper.
 */
package app.im.ui

import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.Serializable

class WrapperFactoryAdapter(private val inner: TypedMessageFactory) : MessageFactory {

    override fun create(message: Serializable): AbsMessage? {
        return createFromWrapper(toWrapper(message))
    }

    fun createFromWrapper(wrapper: MessageWrapper?): AbsMessage? {
        var result: AbsMessage? = null
        // A null wrapper yields null without calling inner.
        if (wrapper != null) {
            result = inner.create(wrapper.type, wrapper)
            result?.parse(wrapper)
        }
        return result
    }

    fun isBatched(): Boolean {
        return inner is BatchedMessageFactory
    }

    fun toWrapper(message: Serializable): MessageWrapper? {
        return when (message) {
            is IMMessage -> {
                MessageWrapper.from(message)
            }
            is CustomNotification -> {
                MessageWrapper.from(message)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Equality and hash follow inner, so adapters over the same factory are equal, and an adapter
     * also equals its bare inner factory.
     */
    override fun equals(other: Any?): Boolean {
        if (other is WrapperFactoryAdapter) {
            return inner == other.inner
        }
        return inner == other
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }
}
