/*
 * Chains MessageFactory instances. create first runs every batched WrapperFactoryAdapter on the
 * message and drops their results. It then returns the first non-null result from the other
 * factories, in the order they were added. The adapters share one MessageWrapper instead of each
 * building its own.
 */
package app.im.ui

import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.MessageWrapper
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("unused")
class CompositeMessageFactory : MessageFactory {

    private val factories = CopyOnWriteArrayList<MessageFactory>()

    override fun create(message: Serializable): AbsMessage? {
        var wrapper: MessageWrapper? = null

        factories.forEach {
            if (it is WrapperFactoryAdapter && it.isBatched()) {
                // If toWrapper returned null, the next adapter tries again; once a wrapper exists,
                // it is reused.
                if (wrapper == null) {
                    wrapper = it.toWrapper(message)
                }
                it.createFromWrapper(wrapper)
            }
        }

        factories.forEach {
            val result = if (it is WrapperFactoryAdapter) {
                if (wrapper == null) {
                    wrapper = it.toWrapper(message)
                }
                if (!it.isBatched()) it.createFromWrapper(wrapper) else null
            } else {
                it.create(message)
            }
            if (result != null) {
                return result
            }
        }
        return null
    }

    /**
     * The check uses equals, so two adapters over the same inner factory count as one.
     */
    fun addFactory(factory: MessageFactory) {
        if (!factories.contains(factory)) {
            factories.add(factory)
        }
    }

    fun removeFactory(factory: MessageFactory) {
        if (factories.contains(factory)) {
            factories.remove(factory)
        }
    }
}
