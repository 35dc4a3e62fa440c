/*
 * Routes messages from a bound NIM service to app observers. nimCallback sorts incoming service
 * calls by request id. Message batches go through runOnWorker to ChatRoomMessageTask or
 * P2pMessageTask, and custom notifications go through notificationObserver. Parsing offers each
 * message to the registered MessageFactory lists for its bizType and for group 0, then calls parse
 * on every result. Delivery happens on the main thread to room observers, the per-type LiveData
 * and the global listeners.
 */
package com.netease.cloudmusic.im

import android.os.Looper
import android.util.Log
import android.util.SparseArray
import androidx.core.util.forEach
import androidx.core.util.set
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NoVersionLiveData
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.inim.INimFactory
import com.netease.cloudmusic.inim.INimService
import com.netease.cloudmusic.nim.NimLogger
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimNotification
import com.netease.play.nim.aidl.NimRevokeMsgNotification
import com.netease.play.nim.aidl.NimTransObj
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log2.DebugLog
import com.netease.play.nim.aidl.INimTransCallback
import app.ServiceLocator
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

class IMImpl : IIMService {
    companion object {
        private const val DEBUG = true
        private const val IM_ACCOUNT = "musiclive_server"
    }

    /**
     * Starts as the ServiceLocator instance. Each bindService replaces it with the one INimFactory
     * returns for that type, so later enter, send, exit and unbind calls go to whichever was bound
     * last.
     */
    private var nimService: INimService = ServiceLocator.getService(INimService::class.java)
    /**
     * Keyed by message type. observeMessage creates an entry the first time a type is asked for,
     * and unobserveMessage drops it once no mediator holds it as a source.
     */
    private val messageObservers = SparseArray<MutableLiveData<AbsMessage?>>()
    /**
     * Keyed by message type: the mediators holding that type's LiveData as a source. An inactive
     * mediator does not observe its sources, so hasObservers cannot tell whether one is left.
     */
    private val messageMediators = SparseArray<MutableSet<MediatorLiveData<AbsMessage?>>>()
    /**
     * Holds one observer per room or session id. Chat room messages reach only the observer
     * matching their sessionId, while notifications, P2P server messages and notify(message) reach
     * every entry.
     */
    internal val roomMessageObserver = HashMap<String, ImMessageObserver>()
    /**
     * Factory lists keyed by bizType. Group 0 is consulted for every message, and a message with
     * bizType 0 is offered to every group.
     */
    private val factorys = SparseArray<CopyOnWriteArrayList<MessageFactory>>()
    /**
     * Receives parsed messages from every delivery path, whether or not a room observer is
     * registered.
     */
    internal val globalListeners = CopyOnWriteArrayList<Observer<AbsMessage?>>()
    private val globalCallbacks = CopyOnWriteArrayList<GlobalCallback>()
    private val imExceptionCallbacks = CopyOnWriteArrayList<ParseErrorListener>()

    /**
     * Receives raw IMMessage objects, unparsed, from P2P senders other than the server account.
     */
    internal val p2pListeners = CopyOnWriteArrayList<Observer<IMMessage?>>()
    private var statistic: IStatistic? = ServiceLocator.getService(IStatistic::class.java)
    /**
     * Set from the send mode in enterChatRoom and reset to -1 in exitChatRoom. logLTTextMsg logs
     * only while it equals 3.
     */
    private var appType = -1
    private val LT_TEXT_TAG = "lt_text_nim"

    internal fun logLTTextMsg(log: String, throwable: (() -> Throwable)? = null) {
        if (appType != 3) {
            return
        }
        // If the first lookup gave null, the service is fetched again here, so a service available
        // by now is still used.
        if (statistic == null) {
            statistic = ServiceLocator.getService(IStatistic::class.java)
        }
        statistic?.logDevBI(LT_TEXT_TAG, "log", log)

    }

    /**
     * Both observers only hand the batch to a task. runOnWorker keeps parsing off the main thread,
     * and the tasks move delivery back onto it.
     */
    private val chatRoomObserver = Observer<List<ChatRoomMessage>> { messages ->
        runOnWorker(ChatRoomMessageTask(this, messages))
    }

    private val imObserver = Observer<List<IMMessage>> { imMessages ->
        runOnWorker(P2pMessageTask(this, imMessages))
    }

    /**
     * Parses on a worker thread, then delivers on the main thread in the same order as
     * notify(message): the per-type LiveData when needNotice is set, then every room observer,
     * then the global listeners. Only isValid is checked here, with no account or hasContent
     * filter.
     */
    private val notificationObserver = object : Observer<CustomNotification> {
        override fun onEvent(customNotification: CustomNotification) {
            runOnWorker {
                DebugLog.logMessage("IMImpl", "p2pMsg: $customNotification")
                val list = parseNtfMessage(customNotification)
                runOnUI {
                    list?.forEach { message ->
                        if (message.isValid()) {
                            if (message.needNotice()) {
                                notifyMessage(message)
                            }
                            roomMessageObserver.forEach {
                                it.value.onEvent(message)
                            }
                            globalListeners.forEach {
                                it.onEvent(message)
                            }

                        }
                    }
                }
            }

        }
    }

    /**
     * Registered with the NIM service on bind. Chat room and P2P batches (ids 3 and 4) go through
     * the observers above. Send and receive reports (ids 1 and 2) go on the main thread to that
     * session's room observer, if one exists.
     */
    private val nimCallback = object : INimTransCallback.Stub() {
        override fun onRevokeNotification(obj: NimRevokeMsgNotification?) {
        }

        override fun onTransObj(d: NimTransObj?) {
            if (d == null) {
                return
            }
            // type 0 is ignored, unknown types go to the global callbacks
            when (d.getRequestId()) {
                3 -> {
                    chatRoomObserver.onEvent(d.getChatRoomMessages())
                }
                1 -> {
                    // The lookup runs when the coroutine does, so an observer removed before then
                    // is not called.
                    GlobalScope.launch(Dispatchers.Main) {
                        roomMessageObserver[d.getSessionId()]?.onTransObjSent(d)
                    }
                }
                2 -> {
                    GlobalScope.launch(Dispatchers.Main) {
                        roomMessageObserver[d.getSessionId()]?.onTransObjReceived(d)
                    }
                }
                4 -> {
                    imObserver.onEvent(d.getMessages())
                }
                0 -> {
                }
                else -> {
                    globalCallbacks.forEach {
                        it.onReceive(d)
                    }
                }
            }
        }

        // A null object or a null notification is dropped. Otherwise it is handled exactly as in
        // notificationObserver.
        override fun onNotification(obj: NimNotification?) {
            obj?.notification?.let {
                notificationObserver.onEvent(it)
            }
        }
    }

    override fun enterChatRoom(obj: NimTransObj) {
        nimService.enterChatRoom(obj)
        appType = obj.getSendMode()
    }

    /**
     * Delivers to that room's observer only: there is no needNotice check, no LiveData update and
     * no call to the global listeners. An unknown roomId does nothing.
     */
    override fun notify(roomId: String, message: AbsMessage) {
        roomMessageObserver[roomId]?.onEvent(message)
    }

    override fun notify(message: AbsMessage) {
        if (message.needNotice()) {
            notifyMessage(message)
        }
        roomMessageObserver.forEach {
            it.value.onEvent(message)
        }

        globalListeners.forEach {
            it.onEvent(message)
        }
    }

    /**
     * LiveData values are set on the main thread, so calls from other threads post through
     * runOnUI. A type nobody has observed has no entry, and its message is dropped.
     */
    internal fun notifyMessage(message: AbsMessage) {
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            runOnUI {
                messageObservers[message.type]?.value = message
            }
        } else {
            messageObservers[message.type]?.value = message
        }
    }

    override fun addGlobalCallback(ob: GlobalCallback) {
        if (!globalCallbacks.contains(ob)) {
            globalCallbacks.add(ob)
        }
    }

    override fun removeGlobalCallback(ob: GlobalCallback) {
        globalCallbacks.remove(ob)
    }

    /**
     * Creates the list for a bizType on first use and skips a factory already in it. The same
     * factory registered under two bizTypes is kept in both and runs once per group.
     */
    override fun addFactory(bizType: Int, factory: MessageFactory) {
        var groupFactorys = factorys[bizType]
        if (groupFactorys == null) {
            groupFactorys = CopyOnWriteArrayList<MessageFactory>()
            factorys[bizType] = groupFactorys
        }
        if (!groupFactorys.contains(factory)) {
            groupFactorys.add(factory)
        }
    }

    override fun removeFactory(bizType: Int, factory: MessageFactory) {
        factorys[bizType]?.remove(factory)
    }

    /**
     * Each overload replaces nimService with the instance for the given type before binding
     * nimCallback to it.
     */
    override fun bindService(type: Int, autoLoginNim: Boolean) {
        nimService = ServiceLocator.getService(INimFactory::class.java).get(type)
        nimService.bindService(type, autoLoginNim, nimCallback)
    }

    override fun bindService(type: Int) {
        nimService = ServiceLocator.getService(INimFactory::class.java).get(type)
        nimService.bindService(type, nimCallback)
    }

    override fun unbindService() {
        nimService.unbindService(nimCallback)
    }

    override fun sendMessage(obj: NimTransObj?) {
        nimService.sendChatRoomMessage(obj)
    }

    /**
     * Returns one mediator fed by every listed type. The Ref lets each MessageSourceObserver write
     * into that same instance. For example, observeMessage(5, 7) creates LiveData for types 5 and
     * 7 if they are absent, adds both as sources of one new mediator, and records that mediator
     * under both types.
     */
    override fun observeMessage(vararg args: Int): MediatorLiveData<AbsMessage?> {
        val messageObserver: Ref.ObjectRef<MediatorLiveData<AbsMessage?>> = Ref.ObjectRef()
        messageObserver.element = null
        args.forEach { type ->
            var observer = messageObservers[type]
            if (observer == null) {
                observer = NoVersionLiveData()
                messageObservers[type] = observer
                // The mediator set is created together with the LiveData and removed together with
                // it in unobserveMessage, so every key in messageObservers also has a set.
                // WeakHashMap lets a mediator referenced nowhere else drop out once it is
                // collected.
                messageMediators[type] = Collections.newSetFromMap(WeakHashMap())
            }
            if (messageObserver.element == null) {
                messageObserver.element = NoVersionLiveData()
            }
            messageObserver.element!!.addSource(observer, MessageSourceObserver(messageObserver))
            messageMediators[type].add(messageObserver.element!!)
        }
        return messageObserver.element!!
    }

    override fun unobserveMessage(
        ob: MediatorLiveData<AbsMessage?>,
        vararg args: Int
    ) {
        // The shared per-type LiveData is removed only when no mediator holds it any more. A type
        // still held by another mediator, active or not, keeps its entry.
        args.forEach { type ->
            val observer = messageObservers[type]
            if (observer != null) {
                ob.removeSource(observer)
                val mediators = messageMediators[type]
                mediators.remove(ob)
                // For example, with mediators A and B on type 5, removing A leaves B and keeps the
                // entry. Removing B then empties the set, so a later observeMessage(5) builds
                // fresh LiveData.
                if (mediators.isEmpty()) {
                    messageObservers.remove(type)
                    messageMediators.remove(type)
                }
            }
        }
    }

    /**
     * Nulls every per-type value, which each mediator forwards, but keeps the entries and their
     * sources.
     */
    override fun cleanAllObservers() {
        messageObservers.forEach { _, value ->
            value.value = null
        }
    }


    override fun addRoomObserver(roomId: String, ob: ImMessageObserver) {
        roomMessageObserver[roomId] = ob
        logLTTextMsg("IMImpl: addRoomObserver, roomId = $roomId")
    }

    override fun removeRoomObserver(roomId: String) {
        roomMessageObserver.remove(roomId)
        logLTTextMsg("IMImpl: removeRoomObserver, roomId = $roomId")
    }

    override fun addGlobalObserver(ob: Observer<AbsMessage?>) {
        if (!globalListeners.contains(ob)) {
            globalListeners.add(ob)
        }
    }

    override fun removeGlobalObserver(ob: Observer<AbsMessage?>) {
        globalListeners.remove(ob)
    }

    override fun addP2pImObserver(ob: Observer<IMMessage?>) {
        if (!p2pListeners.contains(ob)) {
            p2pListeners.add(ob)
        }
    }

    override fun removeP2pImObserver(ob: Observer<IMMessage?>) {
        p2pListeners.remove(ob)
    }

    override fun addImExceptionCallbacks(ob: ParseErrorListener) {
        if (!imExceptionCallbacks.contains(ob)) {
            imExceptionCallbacks.add(ob)
        }
    }

    override fun removeImExceptionCallbacks(ob: ParseErrorListener) {
        imExceptionCallbacks.remove(ob)
    }

    /**
     * Runs block inline when the caller is already off the main thread; only calls from the main
     * thread are moved to Dispatchers.IO.
     */
    internal fun runOnWorker(block: () -> Unit) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            GlobalScope.launch(Dispatchers.IO) { block() }
        } else {
            block()
        }
    }

    /**
     * Runs block inline on the main thread. From any other thread it is launched on
     * Dispatchers.Main and runs after the caller has moved on.
     */
    private fun runOnUI(block: () -> Unit) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            block()
        } else {
            GlobalScope.launch(Dispatchers.Main) { block() }
        }
    }


    /**
     * Collects every non-null factory result, or returns null when no factory produces one. For
     * bizType 0, all groups are tried in ascending key order, as SparseArray keeps keys sorted.
     * Otherwise the bizType's own group runs first, then group 0. For example, bizType 2 with
     * matching factories F in group 2 and G in group 0 yields [F's message, G's message].
     */
    private fun parseFromFactory(wrapper: MessageWrapper): ArrayList<AbsMessage>? {
        var parseList: ArrayList<AbsMessage>? = null
        if (wrapper.bizType == 0) {
            factorys.forEach { _, value ->
                value.forEach { factory ->
                    val message =
                        if (wrapper.p2p) factory.fromIMP2pMessage(
                            wrapper.type,
                            wrapper
                        ) else {
                            factory.fromIMMessage(wrapper.type, wrapper)
                        }
                    if (message != null) {
                        if (parseList == null) {
                            parseList = ArrayList()
                        }
                        parseList?.add(message)
                    }
                }
            }
        } else {
            factorys[wrapper.bizType]?.forEach { factory ->
                val message = if (wrapper.p2p) factory.fromIMP2pMessage(
                    wrapper.type,
                    wrapper
                ) else {
                    factory.fromIMMessage(wrapper.type, wrapper)
                }
                if (message != null) {
                    if (parseList == null) {
                        parseList = ArrayList()
                    }
                    parseList?.add(message)
                }
            }

            factorys[0]?.forEach { factory ->
                val message = if (wrapper.p2p) factory.fromIMP2pMessage(
                    wrapper.type,
                    wrapper
                ) else {
                    factory.fromIMMessage(wrapper.type, wrapper)
                }
                if (message != null) {
                    if (parseList == null) {
                        parseList = ArrayList()
                    }
                    parseList?.add(message)
                }
            }
        }
        return parseList
    }

    /**
     * Uses the same grouping as parseFromFactory, but every factory is asked through
     * fromNtfMessage, with no p2p split.
     */
    private fun parseNtfFromFactory(wrapper: MessageWrapper): ArrayList<AbsMessage>? {
        var parseList: ArrayList<AbsMessage>? = null
        if (wrapper.bizType == 0) {
            factorys.forEach { _, value ->
                value.forEach { factory ->
                    val message = factory.fromNtfMessage(
                        wrapper.type,
                        wrapper
                    )
                    if (message != null) {
                        if (parseList == null) {
                            parseList = ArrayList()
                        }
                        parseList?.add(message)
                    }
                }
            }
        } else {
            factorys[wrapper.bizType]?.forEach { factory ->
                val message = factory.fromNtfMessage(
                    wrapper.type,
                    wrapper
                )
                if (message != null) {
                    if (parseList == null) {
                        parseList = ArrayList()
                    }
                    parseList?.add(message)
                }
            }

            factorys[0]?.forEach { factory ->
                val message = factory.fromNtfMessage(
                    wrapper.type,
                    wrapper
                )
                if (message != null) {
                    if (parseList == null) {
                        parseList = ArrayList()
                    }
                    parseList?.add(message)
                }
            }
        }
        return parseList
    }

    /**
     * Returns null in four cases: the message cannot be wrapped, its type is negative, no factory
     * matches, or parsing throws. Only a throw during parsing reaches the log and the parse-error
     * listeners.
     */
    override fun parseIM(input: IMMessage): List<AbsMessage>? {
        var absMessages: ArrayList<AbsMessage>? = null
        var wrapper: MessageWrapper? = null
        // The lambda yields Unit on success, so getOrNull is null only when MessageWrapper.from
        // threw.
        runCatching {
            wrapper = MessageWrapper.from(input)
        }.getOrNull() ?: return null
        if (wrapper!!.type < 0) {
            return null
        }
        Log.d("IMParser", "rec:" + " type = ${wrapper!!.type}, content = ${wrapper!!.extension?.toString()}")
        // A throw from any factory or any parse call discards the whole list, including messages
        // already parsed.
        val r = runCatching {
            absMessages = parseFromFactory(wrapper!!)
            absMessages?.forEach { message ->
                message.parse(wrapper!!)
            }
            absMessages
        }
        if (r.isSuccess) {
            return r.getOrNull()
        } else {
            r.exceptionOrNull()?.let {
                NimLogger.logDebug("IM parse exception, ${wrapper?.extension}") { it }
            }
            imExceptionCallbacks.forEach { e ->
                e.onParseError(wrapper!!, r.exceptionOrNull())
            }
        }
        return null
    }

    /**
     * Exceptions from wrapping reach the caller. As in parseIM, a throw in any factory or in any
     * message.parse discards the whole list, and the listeners receive the wrapper and the
     * throwable.
     */
    override fun parseNtfMessage(input: CustomNotification): List<AbsMessage>? {
        val wrapper = MessageWrapper.from(input)
        if (wrapper.type < 0) {
            return null
        }
        Log.d("IMParser", "rec:" + " type = ${wrapper.type}, msgType = ${wrapper.msgType}, content = ${wrapper.extension?.toString()}")
        val r = runCatching {
            val absMessages = parseNtfFromFactory(wrapper)
            absMessages?.forEach { message ->
                message.parse(wrapper)
            }
            absMessages
        }
        if (r.isSuccess) {
            return r.getOrNull()
        }
        imExceptionCallbacks.forEach { e ->
            e.onParseError(wrapper, r.exceptionOrNull())
        }
        return null
    }

    /**
     * Copies each value from a per-type source into the shared mediator, so the latest value from
     * any listed type becomes the mediator's value.
     */
    internal class MessageSourceObserver(val messageObserver: Ref.ObjectRef<MediatorLiveData<AbsMessage?>>) : androidx.lifecycle.Observer<AbsMessage?> {
        override fun onChanged(t: AbsMessage?) {
            messageObserver.element?.value = t
        }
    }


    /**
     * Nulls every per-type value, as cleanAllObservers does, and resets appType so logLTTextMsg
     * stops. Room observers stay registered.
     */
    override fun exitChatRoom(roomId: String) {
        nimService.exitChatRoom(roomId)
        messageObservers.forEach { key, value -> value.value = null }
        appType = -1
    }
}
