/*
 * Provides the base for typed message sessions. Incoming messages go through onNewMessage, which
 * drops invalid ones, reports them to the impressor, then pushes them to plain observers and
 * per-type LiveData channels, as overridable filters decide. Callers subscribe by type through
 * observeMessage, which merges one shared channel per type into a new mediator. Observer lists and
 * the type map are guarded by locking on the session itself. A lazily built untyped twin, exposed
 * as raw, shares id, type, factory, callback and context but has no impressor.
 */
package com.netease.live.im.session

import android.util.SparseArray
import androidx.annotation.CallSuper
import androidx.annotation.UiThread
import androidx.core.util.forEach
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NoVersionLiveData
import androidx.lifecycle.Observer
import app.coroutine.buildUniqueId
import app.im.ui.MessageFactory
import app.session3.BaseMessageHandler
import app.session4.SessionContextProvider
import chat.message.MessageResource
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import im.session2.ChatSession2
import im.session2.SessionListener
import message.impression.ImpressionListener
import java.io.Serializable

abstract class Session<T : AbsMessage> internal constructor(sessionId: String,
                                                            val type: SessionTypeEnum,
                                                            protected val factory: MessageFactory,
                                                            protected val impressor: ImpressionListener?,
                                                            protected val callback: SessionListener?,
                                                            protected val clazz: Class<T>,
                                                            context: ISessionContext = SessionContextProvider.defaultContext())
    : ISession<T> {

    lateinit var operator: BaseMessageHandler<MessageResource>
        protected set

    /**
     * The stored id is lowercased through SessionIds, while property still receives the
     * unnormalised sessionId.
     */
    val id: String = SessionIds.fixSessionId(sessionId)

    open val property: ChatSession2 =
        ChatSession2(sessionId, type, callback, context)

    /**
     * Holds one shared channel per message type, keyed by the type int. It is created on first
     * observeMessage and dropped by unobserveMessage.
     */
    private val typeObservers = SparseArray<MutableLiveData<T>>()

    private val observers = ArrayList<Observer<T>>()

    private val rawSession: Session<AbsMessage> by lazy {
        object : Session<AbsMessage>(id, type, factory, null, callback,
            AbsMessage::class.java, context) {}
    }

    val uniqueId: String
        get() = buildUniqueId(id, type)

    val raw: Session<AbsMessage>
        get() = rawSession

    override fun addObserver(ob: Observer<T>) {
        synchronized(this) {
            if (!observers.contains(ob)) {
                observers.add(ob)
            }
        }
    }

    /**
     * Sets every per-type channel's value to null; the channels and their subscribers stay
     * registered.
     */
    protected fun cleanAllObservers() {
        synchronized(this) {
            typeObservers.forEach { index, value ->
                value.value = null
            }
        }
    }

    /**
     * The safe cast gives null instead of throwing. With T erased, it tests only against
     * AbsMessage; isInstance tests the concrete clazz.
     */
    fun create(raw: Serializable): T? {
        return factory.create(raw) as? T
    }

    fun isInstance(result: AbsMessage?): Boolean {
        return result != null && clazz.isInstance(result)
    }

    @Suppress("UNUSED_PARAMETER")
    open fun isShow(message: T): Boolean {
        return true
    }

    protected open fun isValid(message: T): Boolean {
        return message.isValid()
    }

    /**
     * By default only remote messages with content reach plain observers, so the sender's own
     * messages are not echoed.
     */
    protected open fun needCallObserver(message: T, from: MessageSource): Boolean {
        return from.isFromRemote && message.hasContent()
    }

    protected open fun needNotify(message: T, from: MessageSource): Boolean {
        return message.needNotice()
    }

    /**
     * 观察消息
     *
     * @param args 消息类型
     * @return MediatorLiveData<T>
     */
    override fun observeMessage(vararg args: Int): MediatorLiveData<T> {
        // For example, observeMessage(1, 2) reuses or creates the channels for types 1 and 2 and
        // adds both to one new mediator, so a message of either type is forwarded; each call
        // returns a different mediator.
        var live: MediatorLiveData<T>? = null
        args.forEach { type ->
            val single = synchronized(this) {
                typeObservers[type] ?: NoVersionLiveData<T>().also {
                    typeObservers.put(type, it)
                }
            }
            if (live == null) {
                live = NoVersionLiveData()
            }
            live?.addSource(single) {
                live?.value = it
            }
        }
        // With no type arguments live stays null, and the !! throws NullPointerException.
        return live!!
    }

    open fun onAccountChange(login: Boolean) {

    }

    open fun onCreate() {

    }

    open fun onDestroy() {

    }

    @CallSuper
    @UiThread
    open fun onNewMessage(message: T, from: MessageSource, impress: Boolean = true) {
        if (isValid(message).not()) {
            return
        }
        if (impress) {
            impressor?.onMessage(type, id, message, from)
        }
        // Plain observers get every message that passes, whatever its type. A per-type channel
        // gets it only if needNotify agrees and a channel exists for message.type.
        if (needCallObserver(message, from)) {
            synchronized(this) {
                observers.forEach { it.onChanged(message) }
            }
        }
        if (needNotify(message, from)) {
            synchronized(this) {
                val live = typeObservers[message.type]
                live?.value = message
            }
        }
    }

    override fun queryLastMessage(): T? {
        return null
    }

    override fun queryMessage(): Pair<T?, T?>? {
        return null
    }

    override fun removeObserver(ob: Observer<T>) {
        synchronized(this) {
            if (observers.contains(ob)) {
                observers.remove(ob)
            }
        }
    }

    /**
     * 取消观察消息
     *
     * @param ob MediatorLiveData<T>
     * @param args 消息类型
     */
    override fun unobserveMessage(ob: MediatorLiveData<T>, vararg args: Int) {
        // Each type's shared channel leaves the map, so other mediators that still list it as a
        // source stop receiving that type.
        synchronized(this) {
            args.forEach {
                typeObservers[it]?.let { live ->
                    ob.removeSource(live)
                }
                typeObservers.remove(it)
            }
        }
    }

}
