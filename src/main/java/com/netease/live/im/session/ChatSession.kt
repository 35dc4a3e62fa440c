/*
 * Models a chat-room session that feeds two message streams into onNewMessage: history pages
 * fetched by a ChatSessionLoader, and messages added through the operator built by generateOp.
 * Entering and leaving the room go through an INimService fetched lazily from the service locator.
 * Enter and send events received as a SessionEventListener are relayed to the listeners registered
 * with add. Every ILoader call is delegated to the loader.
 */
package com.netease.live.im.session

import com.netease.cloudmusic.inim.INimService
import com.netease.live.im.loader.ChatSessionLoader
import com.netease.live.im.loader.ILoader
import com.netease.live.im.loader.SessionLoader
import com.netease.live.im.message.ChatMessage
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimTransObj
import app.im.ui.MessageFactory
import message.impression.ImpressionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.ServiceLocator
import app.session3.AddMessageEvent
import app.session3.BaseMessageHandler
import app.session3.MessageViewModel
import app.paging.PageResult
import chat.message.MessageCreator
import chat.message.MessageResource
import app.coroutine.TagHolder
import app.coroutine.TagMap
import app.coroutine.supervisorScope

open class ChatSession<T : ChatMessage>(
    sessionId: String,
    factory: MessageFactory,
    impressor: ImpressionListener,
    private val sender: MessageCreator,
    private val limitTime: Long,
    clazz: Class<T>
) : Session<T>(
    sessionId,
    SessionTypeEnum.ChatRoom,
    factory,
    impressor = impressor,
    callback = null,
    clazz = clazz
), ILoader<T>, TagHolder by TagMap(), SessionEventListener {

    private val eventDispatcher = EventDispatcher()

    protected val nimService: INimService by lazy {
        getService()
    }

    protected val loader: SessionLoader<T>

    /**
     * The loader reports fetched messages through onNewMessage and filters them with isValid;
     * limitTime is handed on to it unchanged.
     */
    init {
        loader = ChatSessionLoader(id, factory, clazz, limitTime,
            { onNewMessage(it, MessageSource(1)) },
            { isValid(it) }
        )
        // generateOp is open and runs inside this constructor, so an override executes before any
        // property of the subclass is initialised.
        val op = generateOp(sessionId, factory, sender)
        operator = op
        // The observer is registered from a coroutine on the main dispatcher, so registration
        // happens after the constructor has returned.
        GlobalScope.launch(Dispatchers.Main) {
            // Deliver messages added through the operator to this session.
            operator.getEvents().observeForever { d ->
                if (d is AddMessageEvent) {
                    val message = d.wrapper
                    // Added messages whose runtime class is not clazz are ignored, which is what
                    // makes the unchecked cast on the next line hold.
                    if (clazz.isInstance(message)) {
                        onNewMessage(message as T, MessageSource(3))
                    }
                }
            }
        }
    }

    override fun onAccountChange(login: Boolean) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // clear is open, so an override changes what destruction releases; here it closes
        // everything held by the TagMap delegate.
        clear()
    }

    open fun add(input: SessionEventListener, sticky: Boolean) {
        eventDispatcher.addListener(input, sticky)
    }

    open fun remove(input: SessionEventListener) {
        eventDispatcher.removeListener(input)
    }

    open fun clear() {
        closeAll()
    }

    open fun enter(messageTypeEnums: Array<MsgTypeEnum>? = null) {
        val obj = NimTransObj().apply {
            sessionId = this@ChatSession.id
            sendMode = 2
            // A null or empty array leaves msgTypes unset, so the transfer object then carries
            // only the session id and send mode.
            if (!messageTypeEnums.isNullOrEmpty()) {
                msgTypes = messageTypeEnums
            }
        }
        nimService.enterChatRoom(obj)
    }

    open fun exit() {
        nimService.exitChatRoom(id)
        cleanAllObservers()
    }

    open fun getService(): INimService {
        return ServiceLocator.getService(INimService::class.java)
    }

    /**
     * An override must return a handler whose event stream emits AddMessageEvent, or
     * operator-added messages never reach onNewMessage.
     */
    open fun generateOp(sessionId: String, factory: MessageFactory, sender: MessageCreator): BaseMessageHandler<MessageResource> {
        return MessageViewModel(sessionId, SessionTypeEnum.ChatRoom, factory, sender, this.supervisorScope)
    }

    /**
     * Enter and send events are only relayed; this session keeps no state from them.
     */
    override fun onEnterEvent(obj: NimTransObj) {
        eventDispatcher.onEnterEvent(obj)
    }

    override fun onSendEvent(obj: NimTransObj) {
        eventDispatcher.onSendEvent(obj)
    }

    override fun load(refresh: Boolean): PageResult<T> {
        return loader.load(refresh)
    }

    /**
     * Remote loading is not separate here: it goes through load, so overriding load also changes
     * loadRemote.
     */
    override fun loadRemote(refresh: Boolean): PageResult<T> {
        return load(refresh)
    }

    override fun loadLocalAndRemote(refresh: Boolean): PageResult<T> {
        return loader.loadLocalAndRemote(refresh)
    }

    override fun loadLocalAndRemote(refresh: Boolean, periodInitTs: Long, tag: String, persist: Boolean, maxLimit: Boolean): PageResult<T> {
        return loader.loadLocalAndRemote(refresh, periodInitTs, tag, persist, maxLimit)
    }

    override fun get(num: Int, anchor: IMMessage?): PageResult<T> {
        return loader.get(num, anchor)
    }

    override fun getRaw(num: Int, anchor: IMMessage?): PageResult<IMMessage> {
        return loader.getRaw(num, anchor)
    }

    override fun clear(tag: String) {
        loader.clear(tag)
    }

}
