/*
 * Models a one-to-one session, or another session type passed in, whose messages come from a
 * P2PSessionLoader and from the events of a SessionMessageManager. Added messages of the session's
 * class go to onNewMessage. Other events are forwarded to the session registered under an empty id
 * for the same type. queryMessage and queryLastMessage page back through history to find a message
 * to display.
 */
package com.netease.live.im.session

import com.netease.live.im.loader.ILoader
import com.netease.live.im.loader.P2PSessionLoader
import com.netease.live.im.loader.SessionLoader
import com.netease.live.im.message.P2PMessage
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.im.ui.MessageFactory
import message.impression.ImpressionListener
import im.session2.SessionListener
import app.session3.AddMessageEvent
import app.session3.SessionMessageManager
import app.paging.PageResult
import app.session4.SessionContextProvider
import chat.message.MessageCreator
import app.coroutine.postOrSetValue

open class P2PSession<T : P2PMessage>(
    sessionId: String,
    factory: MessageFactory,
    impressor: ImpressionListener,
    callback: SessionListener,
    sender: MessageCreator,
    clazz: Class<T>,
    op: SessionMessageManager? = null,
    sessionType: SessionTypeEnum = SessionTypeEnum.P2P,
    context: ISessionContext = SessionContextProvider.getSessionContext(),
    limitTime: Long = 0L
) : Session<T>(sessionId, sessionType, factory, callback = callback, impressor = impressor, clazz = clazz, context = context), ILoader<T> {

    val loader: SessionLoader<T>

    init {
        // Loaded messages enter through onNewMessage and must pass isValid; type, context and
        // limitTime reach the loader unchanged.
        loader = P2PSessionLoader(id, factory, clazz,
            { onNewMessage(it, MessageSource(1)) },
            { isValid(it) },
            sessionType, context, limitTime)
        // A caller-supplied manager is used as is; otherwise a new one is built for this id, type
        // and context.
        operator = (op ?: SessionMessageManager(sessionId, sessionType, factory, sender, context))
        runOnMainThread {
            // The shared session is looked up once, when this block runs. It is null for the
            // empty-id session itself, when nothing is registered, or when the registered session
            // is not a P2PSession; a null value means events are not forwarded.
            val other = if (sessionId != "") context.sessionService.get(sessionType, "") as? P2PSession<*> else null
            operator.getEvents().observeForever { d ->
                if (d is AddMessageEvent) {
                    val message = d.wrapper
                    if (clazz.isInstance(message)) {
                        onNewMessage(message as T, MessageSource(3))
                    }
                } else {
                    // Forward other events to the shared session registered under an empty id.
                    other?.operator?.mutableEvents?.postOrSetValue( d)
                }
            }
        }
    }

    override fun clear(tag: String) {
        loader.clear(tag)
    }

    override fun loadRemote(refresh: Boolean): PageResult<T> {
        return loader.loadRemote(refresh)
    }

    override fun loadLocalAndRemote(refresh: Boolean): PageResult<T> {
        return loader.loadLocalAndRemote(refresh)
    }

    override fun loadLocalAndRemote(refresh: Boolean, periodInitTs: Long, tag: String, persist: Boolean, maxLimit: Boolean): PageResult<T> {
        return loader.loadLocalAndRemote(refresh, periodInitTs, tag, persist, maxLimit)
    }

    override fun load(refresh: Boolean): PageResult<T> {
        return loader.load(refresh)
    }

    override fun get(num: Int, anchor: IMMessage?): PageResult<T> {
        return loader.get(num, anchor)
    }

    override fun getRaw(num: Int, anchor: IMMessage?): PageResult<IMMessage> {
        return loader.getRaw(num, anchor)
    }

    override fun onAccountChange(login: Boolean) {

    }

    /**
     * Pages back through raw history, at most three pages of 30. It returns the first valid
     * message of clazz that isShow accepts, paired with the first valid one rejected before it.
     * Example: for a page of valid A hidden, B hidden, C shown, the result is C to A. If no shown
     * message appears, the result is null paired with the first hidden one.
     */
    override fun queryMessage(): Pair<T?, T?> {
        var message: T? = null
        var unwanted: T? = null
        var anchor: IMMessage? = null
        for (i in 0..2) {
            val next = getRaw(30, anchor)
            for (wrapper in next.data ?: emptyList()) {
                val v = factory.create(wrapper)
                val target = if (clazz.isInstance(v)) {
                    @Suppress("UNCHECKED_CAST")
                    v as T
                } else {
                    null
                }?.takeIf { isValid(it) }

                if (target != null) {
                    if (isShow(target)) {
                        message = target
                    } else if (unwanted == null) {
                        unwanted = target
                    }
                }
                if (message != null) {
                    break
                }
            }
            if (message != null) {
                break
            }
            // Paging stops early when the loader reports no more data or returns an empty page,
            // because then no anchor remains.
            if (!next.hasMore() || next.data.isNullOrEmpty()) {
                break
            }
            anchor = next.data?.last()
        }
        return message to unwanted
    }

    /**
     * Like queryMessage but over converted pages from get: it returns the first message isShow
     * accepts. It gives null after three pages, after an empty page, or after the last page.
     */
    override fun queryLastMessage(): T? {
        var anchor: IMMessage? = null
        for (i in 0..2) {
            val next = get(30, anchor)
            next.data?.takeIf { it.isNotEmpty() }?.firstOrNull { isShow(it) }?.let { return it }
            if (!next.hasMore() || next.data.isNullOrEmpty()) {
                return null
            }
            // get returns wrapped messages, so the next anchor is the raw IMMessage of the last
            // one.
            anchor = next.data?.last()?.raw
        }
        return null
    }

}
