/*
 * Bridges the NIM instant-messaging SDK to other processes through a binder interface. Each client
 * process registers an INimTransCallback under its process id, and SDK events are wrapped in
 * NimTransObj instances, tagged with a request id and broadcast to every registered callback.
 * Startup is ordered: SDK init and observer registration run on the main thread, a dedicated login
 * thread is started, and the first task queued on that thread waits for init, so every later task
 * posted there sees a ready SDK. Incoming calls do one of three things: post work to the login
 * thread through runOnLoginThread, run a blocking SDK query on the caller's thread after
 * waitForInit, or route by name through methodHandlers. Login and room results come back from
 * NimLoginController and RoomManager through loginCallback and responseListener.
 */
package com.netease.cloudmusic.nim

import android.os.DeadObjectException
import android.os.Handler
import android.os.HandlerThread
import app.chat.action.DeleteChatHistory
import app.chat.action.DeleteSelfMessage
import app.chat.action.DownloadAttachment
import app.chat.action.RevokeMessage
import app.chat.action.SaveMessageToLocal
import app.chat.action.SendMessage
import app.chat.action.SendReceipt
import app.chat.action.UpdateMessage
import app.chat.action.UpdateMessageStatus
import app.chat.action.UpdateRecentByMessage
import nim.bridge.ClearChattingHistoryHandler
import nim.bridge.ClearServerHistoryHandler
import nim.bridge.CreateEmptyRecentContactHandler
import nim.bridge.DeleteP2pSessionHandler
import nim.bridge.DeleteRecentContactHandler
import nim.bridge.PullChatRoomHistoryHandler
import nim.bridge.PullHistoryByMessageHandler
import nim.bridge.PullHistoryByTimeHandler
import nim.bridge.PullRemoteHistoryHandler
import nim.bridge.QueryMessagesByUuidHandler
import nim.bridge.QuerySessionListHandler
import nim.bridge.RecentContactQuery
import nim.bridge.RecentContactsList
import nim.bridge.RemoveStickTopSession
import nim.bridge.StickTopSessionHandler
import nim.bridge.StickTopSessionList
import nim.bridge.UpdateRecentContact
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus
import com.netease.nimlib.sdk.auth.model.DatabaseStatus
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MessageReceipt
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import com.netease.nimlib.sdk.team.TeamServiceObserver
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.play.nim.aidl.NimNotification
import com.netease.play.nim.aidl.NimRevokeMsgNotification
import com.netease.play.nim.aidl.NimTransObj
import com.netease.play.nim.aidl.INimTransCallback
import ipc.INimTransInterface
import session.SessionItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.GlobalScope
import app.ServiceFacade
import im.transport.TransReceiver
import im.transport.getValueOr
import app.util4.CrashLogUtils
import app.util4.ObjectStrings
import java.util.concurrent.ConcurrentHashMap

/**
 * Single process-wide instance whose property initializers and init blocks run in declaration
 * order on first access, which the startup sequence below depends on.
 */
object NimManager : INimTransInterface.NimTransStubBase() {

    /**
     * Written and read only under lock; waitForInit uses it to skip waiting once the SDK setup
     * coroutine has finished.
     */
    @Volatile
    private var initDone = false

    /**
     * Client callbacks keyed by the caller's process id; registering again with the same id
     * replaces the earlier callback. Registration, removal and every broadcast also synchronize on
     * the map itself, so a broadcast never interleaves with a registration or removal.
     */
    private val callbacks = ConcurrentHashMap<Int, INimTransCallback>()
    /**
     * Never reassigned in this object, so isAutoRetry always reports true.
     */
    private var autoRetry = true
    /**
     * Each SDK observer is held in a field so the same instance is passed at registration; every
     * one of them only forwards to a private handler below.
     */
    private val chatRoomMessageObserver: Observer<List<ChatRoomMessage>> = Observer<List<ChatRoomMessage>> { onChatRoomMessages(it) }

    private val messagesObserver: Observer<List<IMMessage>> = Observer<List<IMMessage>> { onMessages(it) }

    private val customNotificationObserver: Observer<CustomNotification> = Observer<CustomNotification> { onCustomNotification(it) }

    private val accountStatusObserver: Observer<StatusCode> = Observer<StatusCode> { onAccountStatus(it) }

    private val chatRoomStatusObserver: Observer<ChatRoomStatusChangeData> = Observer<ChatRoomStatusChangeData> { onChatRoomStatus(it) }

    private val mainProcessInitObserver: Observer<Boolean> = Observer<Boolean> { onMainProcessInit(it) }

    private val databaseStatusObserver: Observer<DatabaseStatus> = Observer<DatabaseStatus> { onDatabaseStatus(it) }

    private val revokeMessageObserver: Observer<RevokeMsgNotification> = Observer<RevokeMsgNotification> { onRevokeMessage(it) }

    private val recentContactObserver: Observer<List<RecentContact>> = Observer<List<RecentContact>> { onRecentContacts(it) }

    private val messageStatusObserver: Observer<IMMessage> = Observer<IMMessage> { onMessage(it) }

    private val loginSyncObserver: Observer<LoginSyncStatus> = Observer<LoginSyncStatus> { onLoginSync(it) }

    private val attachmentProgressObserver: Observer<AttachmentProgress> = Observer<AttachmentProgress> { onAttachmentProgress(it) }

    private val messageReceiptObserver: Observer<List<MessageReceipt>> = Observer<List<MessageReceipt>> { onMessageReceipts(it) }

    private val teamMemberUpdateObserver: Observer<List<TeamMember>> = Observer<List<TeamMember>> { onTeamMembersUpdate(it) }
    private val teamMemberRemoveObserver: Observer<List<TeamMember>> = Observer<List<TeamMember>> { onTeamMembersRemove(it) }
    private val teamsObserver: Observer<List<Team>> = Observer<List<Team>> { onTeamsUpdate(it) }
    private val teamUpdateObserver: Observer<Team> = Observer<Team> { onTeamUpdate(it) }

    /**
     * Single thread that serializes login, room and mutating SDK work posted through
     * runOnLoginThread.
     */
    private val loginThread = HandlerThread("loginNim")
    /**
     * Maps the "method" string carried in a NimTransObj to its handler for run and runTwoWay;
     * lookup is exact, so an unknown name is silently ignored.
     */
    private val methodHandlers: Map<String, TransReceiver> = mapOf(
        "addStickTopSession" to StickTopSessionHandler(),
        "clearChattingHistory" to ClearChattingHistoryHandler(),
        "clearServerHistory" to ClearServerHistoryHandler(),
        "createEmptyRecentContact" to CreateEmptyRecentContactHandler(),
        "deleteRecentContact2" to DeleteRecentContactHandler(),
        "deleteMySession" to DeleteP2pSessionHandler(),
        "deleteMsgSelf" to DeleteSelfMessage(),
        "queryRecentContact" to RecentContactQuery(),
        "queryRecentContactsBlock" to RecentContactsList(),
        "queryStickTopSessionBlock" to StickTopSessionList(),
        "removeStickTopSession" to RemoveStickTopSession(),
        "updateRecent" to UpdateRecentContact(),
        "deleteChattingHistory" to DeleteChatHistory(),
        "downloadAttachment" to DownloadAttachment(),
        "revokeMessage" to RevokeMessage(),
        "saveMessageToLocalEx" to SaveMessageToLocal(),
        "sendMessage" to SendMessage(),
        "updateIMMessage" to UpdateMessage(),
        "updateIMMessageStatus" to UpdateMessageStatus(),
        "updateRecentByMessage" to UpdateRecentByMessage(),
        "pullMessageHistoryEx" to PullChatRoomHistoryHandler(),
        "pullP2PMessageHistoryEx" to PullHistoryByTimeHandler(),
        "pullP2PMessageHistory" to PullHistoryByMessageHandler(),
        "queryMySessionList" to QuerySessionListHandler(),
        "queryMessageHistoryEx" to PullRemoteHistoryHandler(),
        "sendMessageReceipt" to SendReceipt(),
        "queryMessageListByUuidBlock" to QueryMessagesByUuidHandler()
    )
    /**
     * Receives the outcome of a NimLoginController login and broadcasts it to every client with
     * request id 0, the success flag as sync flag, the biz type derived from the login type as
     * send mode, and the token. A failed login also logs the room dispatcher out; dispatcher is
     * declared later but is only read when the callback fires.
     */
    private val loginCallback = object : RequestResultListener {
        override fun onResult(request: NimLoginTask, result: Boolean) {
            val obj = NimTransObj()
            obj.setRequestId(0)
            obj.setSyncEnabled(result)
            obj.setSendMode(ChatTypes.getBizType(request.loginType))
            // Adds param_logout_model when the task reports that a login was already in progress.
            if (request.loginInProgress) {
                obj.putExtra("param_logout_model", true)
            }
            obj.fillToken(request.token)
            dispatchToCallbacks(obj)
            if (!result) {
                dispatcher.logout()
            }
        }
    }

    /**
     * Receives RoomManager results. A non-zero pid in the object addresses only that process's
     * callback, whose errors are swallowed without pruning it, while pid 0 falls back to a
     * broadcast to all callbacks.
     */
    private val responseListener = object : NimRequestCallback {
        override fun onResult(request: RoomEnterer, obj: NimTransObj, result: Boolean) {
            synchronized(callbacks) {
                val pid = obj.getPid()
                if (pid != 0) {
                    try {
                        callbacks[pid]?.onTransObj(obj)
                    } catch (ignored: Throwable) {
                    }
                } else {
                    dispatchToCallbacks(obj)
                }
            }
        }
    }

    /**
     * Monitor for the init handshake between the SDK setup coroutine and waitForInit.
     */
    private val lock = Object()

    /**
     * Runs first. The SDK setup is launched on the main dispatcher and finishes later, while the
     * login thread is started immediately so that the handler below can obtain its looper.
     */
    init {
        GlobalScope.launch(Dispatchers.Main) {
            NIMClient.initSDK()
            // Each observer is registered with true, which subscribes it; nothing in this object
            // unregisters any of them.
            NIMClient.getService<ChatRoomServiceObserver>(ChatRoomServiceObserver::class.java).observeReceiveMessage(chatRoomMessageObserver, true)
            NIMClient.getService<ChatRoomServiceObserver>(ChatRoomServiceObserver::class.java).observeOnlineStatus(chatRoomStatusObserver, true)
            NIMClient.getService<MsgServiceObserve>(MsgServiceObserve::class.java).observeReceiveMessage(messagesObserver, true)
            NIMClient.getService<MsgServiceObserve>(MsgServiceObserve::class.java).observeCustomNotification(customNotificationObserver, true)
            NIMClient.getService<MsgServiceObserve>(MsgServiceObserve::class.java).observeRevokeMessage(revokeMessageObserver, true)
            NIMClient.getService<MsgServiceObserve>(MsgServiceObserve::class.java).observeRecentContact(recentContactObserver, true)
            NIMClient.getService<MsgServiceObserve>(MsgServiceObserve::class.java).observeMsgStatus(messageStatusObserver, true)
            NIMClient.getService<AuthServiceObserver>(AuthServiceObserver::class.java).observeLoginSyncDataStatus(loginSyncObserver, true)
            NIMClient.getService<AuthServiceObserver>(AuthServiceObserver::class.java).observeOnlineStatus(accountStatusObserver, true)
            NIMClient.getService<MsgServiceObserve>(MsgServiceObserve::class.java).observeAttachmentProgress(attachmentProgressObserver, true)
            NIMClient.getService<MsgServiceObserve>(MsgServiceObserve::class.java).observeMessageReceipt(messageReceiptObserver, true)
            NIMClient.getService<SdkLifecycleObserver>(SdkLifecycleObserver::class.java).observeMainProcessInitCompleteResult(mainProcessInitObserver, true)
            NIMClient.getService<AuthServiceObserver>(AuthServiceObserver::class.java).observeIsDatabaseOpen(databaseStatusObserver, true)
            NIMClient.getService<TeamServiceObserver>(TeamServiceObserver::class.java).observeMemberUpdate(teamMemberUpdateObserver, true)
            NIMClient.getService<TeamServiceObserver>(TeamServiceObserver::class.java).observeMemberRemove(teamMemberRemoveObserver, true)
            // teamsObserver is attached to team updates and teamUpdateObserver to team removals,
            // so onTeamUpdate is the handler that sees removed teams.
            NIMClient.getService<TeamServiceObserver>(TeamServiceObserver::class.java).observeTeamUpdate(teamsObserver, true)
            NIMClient.getService<TeamServiceObserver>(TeamServiceObserver::class.java).observeTeamRemove(teamUpdateObserver, true)
            // Calling notifyAll before setting the flag does no harm: waiters cannot resume until
            // this block releases lock, and by then initDone is already true.
            synchronized(lock) {
                lock.notifyAll()
                initDone = true
            }
            Unit
        }
        loginThread.start()
    }

    /**
     * Created after loginThread.start() in the init block above; getLooper on a started
     * HandlerThread waits until that thread's looper exists.
     */
    private val handler = Handler(loginThread.looper)

    /**
     * Runs room entry, exit and logout on the login thread through handler and reports results
     * through responseListener.
     */
    private val dispatcher = RoomManager(responseListener, handler)

    /**
     * Because this is the first task queued on the login thread, every task posted later through
     * handler runs only after init completes.
     */
    init {
        // Block the login thread until the SDK has finished initializing.
        runOnLoginThread(null) { waitForInit() }
    }

    /**
     * Built on first use by the default synchronized lazy, so concurrent first uses still share
     * one controller; loginCallback receives its results.
     */
    private val transportLazy: NimLoginController by lazy {
        NimLoginController(loginCallback)
    }

    /**
     * Runs before each block passed to runOnLoginThread. A non-zero "beacon" extra triggers
     * loginInternal with that type and the token parsed from the object, so a request can carry
     * its own login; a value of 0 skips it.
     */
    private fun handleBeaconRequest(obj: NimTransObj?) {
        if (obj == null) return

        val beaconType = ObjectStrings.toInt(obj.extras["beacon"])
        val token = obj.parseToken()
        if (beaconType != 0) {
            transportLazy.loginInternal(beaconType, token)
        }
    }

    val isAutoRetry: Boolean get() = autoRetry

    /**
     * Forwards SDK online-status changes under request id 18, with the status code's value and
     * description as extras.
     */
    private fun onAccountStatus(code: StatusCode) {
        val obj = NimTransObj()
        obj.requestId = 18
        obj.putExtra("value", code.value)
        obj.putExtra("desc", code.desc)
        dispatchToCallbacks(obj)
        NimLogger.logDebug("accountStatusChange, status = $code")
    }

    /**
     * Broadcasts whether the local database is open, and for which account, under request id 20.
     */
    private fun onDatabaseStatus(status: DatabaseStatus) {
        val obj = NimTransObj()
        obj.requestId = 20
        obj.putExtra("value", status.isOpen)
        obj.putExtra("accid", status.accid)
        dispatchToCallbacks(obj)
        NimLogger.logDebug("databaseOpen, status = ${status.isOpen}, accid = ${status.accid}")
    }

    /**
     * Forwards the main-process init result under request id 19; the value may be null and is
     * passed on as is.
     */
    private fun onMainProcessInit(complete: Boolean?) {
        val obj = NimTransObj()
        obj.requestId = 19
        obj.putExtra("value", complete)
        dispatchToCallbacks(obj)
        NimLogger.logDebug("mainProcessInitComplete, status = $complete")
    }

    /**
     * Revoke notifications go to a separate callback method. Every exception from a callback is
     * swallowed and, unlike in dispatchToCallbacks, dead callbacks are not removed here.
     */
    private fun onRevokeMessage(notification: RevokeMsgNotification) {
        val revokeNotification = NimRevokeMsgNotification()
        revokeNotification.setNotification(notification)
        synchronized(callbacks) {
            val iterator = callbacks.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                try {
                    entry.value.onRevokeNotification(revokeNotification)
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * Every message in the batch is sent under the first message's session id; a null or empty
     * batch is dropped without any broadcast.
     */
    private fun onChatRoomMessages(list: List<ChatRoomMessage>?) {
        val sessionId = if (!list.isNullOrEmpty()) list[0].sessionId else null
        if (sessionId != null) {
            val obj = NimTransObj()
            obj.sessionId = sessionId
            obj.requestId = 3
            val messages = ArrayList<IMMessage>()
            // The non-null assertion holds because sessionId is only non-null when the list has at
            // least one element.
            messages.addAll(list!!)
            obj.messages = messages
            obj.sessionId = sessionId
            dispatchToCallbacks(obj)
        }
    }

    /**
     * Custom notifications go to each callback's onNotification; errors are swallowed and no
     * callback is pruned.
     */
    private fun onCustomNotification(notification: CustomNotification) {
        val nimNotification = NimNotification()
        nimNotification.notification = notification
        synchronized(callbacks) {
            for (c in callbacks.entries) {
                try {
                    c.value.onNotification(nimNotification)
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * Wraps the single progress event in a one-element list under request id 15.
     */
    private fun onAttachmentProgress(progress: AttachmentProgress) {
        val obj = NimTransObj()
        obj.requestId = 15
        obj.setAttachmentProgresses(arrayListOf(progress))
        dispatchToCallbacks(obj)
    }

    /**
     * Each receipt becomes a SessionItem built from its session id and receipt time, so two
     * receipts yield a two-item session list. A null or empty list still broadcasts request id 17,
     * only without a session list.
     */
    private fun onMessageReceipts(list: List<MessageReceipt>?) {
        val obj = NimTransObj()
        obj.requestId = 17
        if (list != null && !list.isEmpty()) {
            val items = ArrayList<SessionItem>()
            for (receipt in list) {
                val sessionId = receipt.sessionId
                val time = receipt.time
                items.add(SessionItem(sessionId, time))
            }
            obj.setSessionList(items)
        }
        dispatchToCallbacks(obj)
    }

    /**
     * Reports chat room online status under request id 16, carrying the room id and the numeric
     * status value.
     */
    private fun onChatRoomStatus(data: ChatRoomStatusChangeData) {
        val obj = NimTransObj()
        obj.requestId = 16
        obj.putExtra("roomId", data.roomId)
        obj.putExtra("status", data.status.value)
        dispatchToCallbacks(obj)
        NimLogger.logDebug("onlineStatusChange, roomId = ${data.roomId}, status = ${data.status}")
    }

    /**
     * Sends the sync status ordinal as position under request id 14; a null status is sent as 0.
     */
    private fun onLoginSync(status: LoginSyncStatus?) {
        val obj = NimTransObj()
        obj.requestId = 14
        obj.setPosition(status?.ordinal ?: 0)
        dispatchToCallbacks(obj)
    }

    /**
     * Message status changes arrive one message at a time and are broadcast under request id 12.
     */
    private fun onMessage(message: IMMessage) {
        val obj = NimTransObj()
        obj.requestId = 12
        obj.addMessage(message)
        dispatchToCallbacks(obj)
    }

    /**
     * Broadcasts a batch of received messages under request id 4; the unchecked cast relies on the
     * SDK delivering an ArrayList.
     */
    @Suppress("UNCHECKED_CAST")
    private fun onMessages(list: List<IMMessage>?) {
        val obj = NimTransObj()
        obj.requestId = 4
        obj.setMessages(list as ArrayList<IMMessage>)
        dispatchToCallbacks(obj)
    }

    /**
     * Copies the changed recent contacts into a new ArrayList under request id 8.
     */
    private fun onRecentContacts(list: List<RecentContact>) {
        val obj = NimTransObj()
        obj.requestId = 8
        obj.setRecentContacts(ArrayList(list))
        dispatchToCallbacks(obj)
    }

    /**
     * Explicit login. Registers the caller's callback under processId, turns off the cached-token
     * path of autoLogin, then runs loginInternal with forceLogoutWhenLogin on the login thread. A
     * null callback is not registered, so that process receives no broadcasts.
     */
    override fun login(type: Int, processId: Int, callback: INimTransCallback?) {
        val status = NIMClient.getStatus()
        val session: ISession? = ServiceFacade.getService(ISession::class.java)
        val strUserId = session?.strUserId ?: ""
        NimLogger.logDebug("Request login, uid = $strUserId, type = $type, state = $status") { Throwable() }
        callback?.let {
            synchronized (callbacks) {
                callbacks[processId] = callback
            }
        }
        // Only login and logout assign this flag, and both set it to false; after either has run,
        // autoLogin always takes the posted-login branch.
        canAutoLogin = false
        runOnLoginThread(null) {
            transportLazy.loginInternal(type, forceLogoutWhenLogin = true)
        }
    }

    /**
     * Registers the callback the same way login does, then picks a path. If the SDK status says it
     * will not log in automatically, or an explicit login or logout has happened, it posts a full
     * login to the login thread. Otherwise it calls loginWithCachedToken directly on the calling
     * thread.
     */
    override fun autoLogin(type: Int, processId: Int, callback: INimTransCallback?) {
        val status = NIMClient.getStatus()
        val session: ISession? = ServiceFacade.getService(ISession::class.java)
        val strUserId = session?.strUserId ?: ""
        NimLogger.logDebug("Request login, uid = $strUserId, type = $type, state = $status") { Throwable() }
        callback?.let {
            synchronized (callbacks) {
                callbacks[processId] = callback
            }
        }
        if (status.wontAutoLogin() || !canAutoLogin) {
            runOnLoginThread(null) {
                transportLazy.login(type)
            }
        } else {
            transportLazy.loginWithCachedToken(type)
        }
    }

    override fun handleMessages(messages: NimTransObj?) {
        TODO("Not yet implemented")
    }

    /**
     * Treats sessionId as a single message uuid, queries on the calling thread after init, and
     * writes the result into obj. Nothing is broadcast, and a null result leaves obj's messages
     * unchanged.
     */
    override fun queryMessageListByUuidBlocked(obj: NimTransObj?) {
        waitForInit()
        if (obj != null) {
            val uuids = ArrayList<String>()
            uuids.add(obj.sessionId)
            val list = NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(uuids)
            if (list != null) {
                obj.setMessages(ArrayList(list))
            }
        }
    }

    /**
     * Runs on the login thread; the statistic is logged before the SDK clears every unread count.
     */
    override fun clearAllUnreadCount() {
        runOnLoginThread(null) {
            ServiceFacade.getService(IStatistic::class.java).apply {
                logDevBI("NimManager", "target", "clearAllUnreadCount")
            }
            NIMClient.getService(MsgService::class.java).clearAllUnreadCount()
        }
    }

    /**
     * A null object returns before anything is posted, so no statistic is logged.
     */
    override fun clearChattingHistory(obj: NimTransObj?) {
        if (obj == null) {
            return
        }
        runOnLoginThread(obj) {
            ServiceFacade.getService(IStatistic::class.java).apply {
                logDevBI("NimManager", "target", "clearChattingHistory")
            }
            NIMClient.getService(MsgService::class.java).clearChattingHistory(obj.sessionId, obj.sessionType)
        }
    }

    /**
     * The unread count is cleared for the first message's sessionId and session type. Without a
     * message only the statistic is logged.
     */
    override fun clearUnreadCount(obj: NimTransObj?) {
        runOnLoginThread(obj) {
            val message = obj?.getFirstMessage()
            ServiceFacade.getService(IStatistic::class.java).apply {
                logDevBI("NimManager", "target", "clearUnreadCount")
            }
            if (message != null) {
                NIMClient.getService(MsgService::class.java).clearUnreadCount(message.sessionId, message.sessionType)
            }
        }
    }

    /**
     * A null object, or one without a recent contact, still logs the statistic on the login thread
     * but deletes nothing.
     */
    override fun deleteContact(obj: NimTransObj?) {
        runOnLoginThread(obj) {
            val contact = obj?.getRecentContact()
            ServiceFacade.getService(IStatistic::class.java).apply {
                logDevBI("NimManager", "target", "deleteContact")
            }
            if (contact != null) {
                NIMClient.getService(MsgService::class.java).deleteRecentContact(contact)
            }
        }
    }

    /**
     * Deletes only the first message in obj from local history; any other messages it carries are
     * ignored.
     */
    override fun deleteMsg(obj: NimTransObj?) {
        runOnLoginThread(obj) {
            val message = obj?.getFirstMessage()
            ServiceFacade.getService(IStatistic::class.java).apply {
                logDevBI("NimManager", "target", "deleteMsg")
            }
            if (message != null) {
                NIMClient.getService(MsgService::class.java).deleteChattingHistory(message)
            }
        }
    }


    /**
     * currentRoomId is taken from the send mode on the calling thread, before the room entry runs
     * on the login thread.
     */
    override fun enterChatRoom(obj: NimTransObj?) {
        if (obj == null) {
            return
        }
        currentRoomId = obj.getSendMode()
        runOnLoginThread(obj) { dispatcher.enterRoom(obj) }
    }

    /**
     * Null or empty ids are ignored. Otherwise the exit is posted and the local room id is reset
     * to -1 at once, before the exit has actually run.
     */
    override fun exitChatRoom(id: String?) {
        if (id != null && id.isNotEmpty()) {
            runOnLoginThread(null) { dispatcher.exitRoom(id) }
            currentRoomId = -1
        }
    }

    override fun getAccId(): String {
        TODO("Not yet implemented")
    }

    /**
     * Reads RoomManager's room id, not the currentRoomId field that enterChatRoom and exitChatRoom
     * set.
     */
    override fun getCurrentRoomId(): String {
        return dispatcher.currentRoomId
    }

    /**
     * Blocks the caller until init completes, then reads the total synchronously.
     */
    override fun getTotalUnreadCount(): Int {
        waitForInit()
        ServiceFacade.getService(IStatistic::class.java).apply {
            logDevBI("NimManager", "target", "getTotalUnreadCount")
        }
        return NIMClient.getService(MsgService::class.java).totalUnreadCount
    }

    override fun inChatRoom(id: String?): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Removes only this process's callback and turns off cached-token auto login; SDK and room
     * logout are posted only once no callback remains. For example, with callbacks for processes 1
     * and 2, logout(1) leaves 2 registered and logs nothing out, and a later logout(2) triggers
     * both logouts.
     */
    override fun logout(processId: Int) {
        val status = NIMClient.getStatus()
        val session: ISession? = ServiceFacade.getService(ISession::class.java)
        val strUserId = session?.strUserId ?: ""
        NimLogger.logDebug("Request logout, uid = $strUserId, type = $processId, state = $status") { Throwable() }
        synchronized(callbacks) {
            callbacks.remove(processId)
            canAutoLogin = false
            if (callbacks.isEmpty()) {
                runOnLoginThread(null) {
                    dispatcher.logout()
                    transportLazy.logout(processId)
                }
            }
            return
        }
    }


    /**
     * The empty block posted to the login thread only runs handleBeaconRequest for obj; the query
     * itself runs on the calling thread without waiting for it. Extras default to dir true, limit
     * 50 and asc false. For example, dir false with limit 20 queries 20 newer messages from the
     * first message in obj, and a null result clears obj's messages.
     */
    override fun pullMessageListBlocked(obj: NimTransObj?) {
        waitForInit()
        if (obj == null) {
            return
        }
        runOnLoginThread(obj) {}
        val message = obj.getFirstMessage() ?: return
        val queryOld = obj.extras["dir"] as? Boolean ?: true
        val limit = (obj.extras["limit"] as? Int) ?: 50
        val asc = obj.extras["asc"] as? Boolean ?: false
        val direction = if (queryOld) QueryDirectionEnum.QUERY_OLD else QueryDirectionEnum.QUERY_NEW
        val list = NIMClient.getService(MsgService::class.java).queryMessageListExBlock(message, direction, limit, asc)
        if (list != null) {
            obj.setMessages(ArrayList(list))
        } else {
            obj.setMessages(null)
        }
    }

    /**
     * The query is anchored at the first message in obj and bounded by toTime. The outcome is
     * broadcast to every callback with the sync flag set on success or cleared on failure or
     * exception; on failure obj keeps the messages it already had.
     */
    override fun pullMessageListExTime(obj: NimTransObj?, toTime: Long, queryOld: Boolean, limit: Int) {
        runOnLoginThread(obj) {
            if (obj == null) {
                return@runOnLoginThread
            }
            val message = obj.getFirstMessage() ?: return@runOnLoginThread
            val direction = if (queryOld) QueryDirectionEnum.QUERY_OLD else QueryDirectionEnum.QUERY_NEW
            NIMClient.getService(MsgService::class.java).queryMessageListExTime(message, toTime, direction, limit)
                .setCallback(object : RequestCallback<List<IMMessage>> {
                    override fun onSuccess(param: List<IMMessage>?) {
                        ServiceFacade.getService(IStatistic::class.java).apply {
                            logDevBI("NimManager", "target", "pullMessageListExTime")
                        }
                        obj.setSyncEnabled(true)
                        if (param != null) {
                            obj.setMessages(ArrayList(param))
                        }
                        dispatchToCallbacks(obj)
                    }

                    override fun onFailed(code: Int) {
                        ServiceFacade.getService(IStatistic::class.java).apply {
                            logDevBI("NimManager", "target", "pullMessageListExTimeFailed", "reason", "${code}")
                        }
                        obj.setSyncEnabled(false)
                        dispatchToCallbacks(obj)
                    }

                    override fun onException(exception: Throwable) {
                        ServiceFacade.getService(IStatistic::class.java).apply {
                            logDevBI("NimManager", "target", "pullMessageListExTimeException", "reason", CrashLogUtils.buildErrorReport(exception))
                        }
                        obj.setSyncEnabled(false)
                        dispatchToCallbacks(obj)
                    }
                })
        }
    }

    /**
     * Asynchronous counterpart of queryRecentContactsBlocked: the result is broadcast with the
     * sync flag instead of being written back for the caller. A null success result leaves obj's
     * contacts as they were.
     */
    override fun queryRecentContacts(obj: NimTransObj?) {
        if (obj == null) {
            return
        }
        runOnLoginThread(obj) {
            NIMClient.getService(MsgService::class.java).queryRecentContacts()
                .setCallback(object : RequestCallback<List<RecentContact>> {
                    override fun onException(exception: Throwable) {
                        ServiceFacade.getService(IStatistic::class.java).apply {
                            logDevBI("NimManager", "target", "queryRecentContactsException", "reason", CrashLogUtils.buildErrorReport(exception))
                        }
                        obj.setSyncEnabled(false)
                        dispatchToCallbacks(obj)
                    }

                    override fun onFailed(code: Int) {
                        ServiceFacade.getService(IStatistic::class.java).apply {
                            logDevBI("NimManager", "target", "queryRecentContactsFail", "reason", "${code}")
                        }
                        obj.setSyncEnabled(false)
                        dispatchToCallbacks(obj)
                    }

                    override fun onSuccess(param: List<RecentContact>?) {
                        ServiceFacade.getService(IStatistic::class.java).apply {
                            logDevBI("NimManager", "target", "queryRecentContacts")
                        }
                        obj.setSyncEnabled(true)
                        if (param != null) {
                            obj.setRecentContacts(ArrayList(param))
                        }
                        dispatchToCallbacks(obj)
                    }
                })
        }
    }

    /**
     * Waits for init and queries on the calling thread; the SDK query runs even when obj is null,
     * and the result is then discarded.
     */
    override fun queryRecentContactsBlocked(obj: NimTransObj?) {
        waitForInit()
        val list = NIMClient.getService(MsgService::class.java).queryRecentContactsBlock()
        if (obj != null) {
            obj.setRecentContacts(ArrayList(list))
        }
    }

    /**
     * Looks up one contact by sessionId and sessionType on the calling thread. The looked-up value
     * is stored as a one-element list and broadcast to all callbacks with the sync flag set.
     */
    override fun querySpecificContact(obj: NimTransObj?) {
        waitForInit()
        obj ?: return

        val contact = NIMClient.getService(MsgService::class.java).queryRecentContact(obj.sessionId, obj.sessionType)
        val list = ArrayList<RecentContact>()
        list.add(contact)
        obj.setRecentContacts(list)
        obj.setSyncEnabled(true)
        dispatchToCallbacks(obj)
    }

    /**
     * Blocks until init, then routes by the "method" extra to methodHandlers on the calling
     * thread, handing the handler the callback for its reply. A null object, an empty method or an
     * unknown method does nothing.
     */
    override fun run(obj: NimTransObj?, callback: INimTransCallback?) {
        waitForInit()
        val method = if (obj != null) obj.getValueOr("method", "") else null
        if (method == null || method.isEmpty()) {
            return
        }
        methodHandlers[method]?.receive(obj!!, callback)
    }

    /**
     * Same routing as run, but the handler receives no callback.
     */
    override fun runTwoWay(obj: NimTransObj?) {
        waitForInit()
        val method = if (obj != null) obj.getValueOr("method", "") else null
        if (method == null || method.isEmpty()) {
            return
        }
        methodHandlers[method]?.receive(obj!!, null)
    }

    /**
     * All three outcomes set request id 1 before broadcasting, so clients see the send result
     * under one id whatever happened; the sync flag distinguishes success from failure.
     */
    override fun sendChatRoomMessage(obj: NimTransObj?) {
        runOnLoginThread(obj) {
            val message = obj?.getChatRoomMessage() ?: return@runOnLoginThread
            ServiceFacade.getService(IStatistic::class.java).apply {
                logDevBI("NimManager", "target", "sendTextMessage")
            }
            NIMClient.getService(ChatRoomService::class.java).sendMessage(message, false)
                .setCallback(object : RequestCallback<Void> {
                    override fun onSuccess(param: Void?) {
                        obj.setSyncEnabled(true)
                        obj.requestId = 1
                        dispatchToCallbacks(obj)
                    }

                    override fun onFailed(code: Int) {
                        ServiceFacade.getService(IStatistic::class.java).apply {
                            logDevBI("NimManager", "target", "sendTextMessageFail", "reason", code)
                        }
                        obj.setSyncEnabled(false)
                        obj.requestId = 1
                        dispatchToCallbacks(obj)
                    }

                    override fun onException(exception: Throwable) {
                        ServiceFacade.getService(IStatistic::class.java).apply {
                            logDevBI("NimManager", "target", "sendTextMessageException", "reason", CrashLogUtils.buildErrorReport(exception))
                        }
                        obj.setSyncEnabled(false)
                        obj.requestId = 1
                        dispatchToCallbacks(obj)
                    }
                })
        }
    }

    /**
     * Sends a read receipt for obj's sessionId up to its first message; the outcome is broadcast
     * with the sync flag.
     */
    override fun sendMessageReceipt(obj: NimTransObj?) {
        runOnLoginThread(obj) {
            val message = obj?.getFirstMessage() ?: return@runOnLoginThread
            ServiceFacade.getService(IStatistic::class.java).apply {
                logDevBI("NimManager", "target", "sendMessageReceipt")
            }
            NIMClient.getService(MsgService::class.java).sendMessageReceipt(obj.sessionId, message)
                .setCallback(object : RequestCallback<Void> {
                    override fun onSuccess(param: Void?) {
                        obj.setSyncEnabled(true)
                        dispatchToCallbacks(obj)
                    }

                    override fun onException(exception: Throwable) {
                        ServiceFacade.getService(IStatistic::class.java).apply {
                            logDevBI("NimManager", "target", "sendMessageReceiptException", "reason", CrashLogUtils.buildErrorReport(exception))
                        }
                        obj.setSyncEnabled(false)
                        dispatchToCallbacks(obj)
                    }

                    override fun onFailed(code: Int) {
                        ServiceFacade.getService(IStatistic::class.java).apply {
                            logDevBI("NimManager", "target", "sendMessageReceiptFail", "reason", code)
                        }
                        obj.setSyncEnabled(false)
                        dispatchToCallbacks(obj)
                    }
                })
        }
    }

    /**
     * Sends obj's message, passing obj.isState as the SDK's second argument.
     */
    override fun sendPrivateMessage(obj: NimTransObj?) {
        runOnLoginThread(obj) {
            val message = obj?.getMessage() ?: return@runOnLoginThread
            ServiceFacade.getService(IStatistic::class.java).apply {
                logDevBI("NimManager", "target", "sendPrivateMessage")
            }
            NIMClient.getService(MsgService::class.java).sendMessage(message, obj.isState)
                .setCallback(object : RequestCallback<Void> {
                    override fun onSuccess(param: Void?) {
                        obj.setSyncEnabled(true)
                        dispatchToCallbacks(obj)
                    }

                    // On failure the error code is stored in position and attached to every
                    // message in obj. Each message is then updated in the local store, so the
                    // failure is saved before the broadcast.
                    override fun onFailed(code: Int) {
                        ServiceFacade.getService(IStatistic::class.java).apply {
                            logDevBI("NimManager", "target", "sendPrivateMessageFail", "reason", code)
                        }
                        obj.setSyncEnabled(false)
                        obj.position = code
                        val list = obj.getMessages()
                        if (list != null && list.size > 0) {
                            for (message in list) {
                                NimTransObj.setAndAttachResultCode(message, code)
                                NIMClient.getService(MsgService::class.java).updateIMMessage(message)
                            }
                        }
                        dispatchToCallbacks(obj)
                    }

                    override fun onException(exception: Throwable) {
                        ServiceFacade.getService(IStatistic::class.java).apply {
                            logDevBI("NimManager", "target", "sendPrivateMessageException", "reason", CrashLogUtils.buildErrorReport(exception))
                        }
                        obj.setSyncEnabled(false)
                        dispatchToCallbacks(obj)
                    }
                })
        }
    }


    /**
     * Declared after the init blocks, so these initializers run after them; written by
     * enterChatRoom and exitChatRoom but not read by getCurrentRoomId.
     */
    private var currentRoomId = -1
    /**
     * Starts true, so the first autoLogin may use the cached token if the SDK status allows it.
     */
    @Volatile
    private var canAutoLogin = true
    /**
     * Serializes work on the login thread. From any other thread the block is posted and runs
     * after everything queued before it, including the initial wait for init. On the login thread
     * it runs inline, so a nested call cannot deadlock waiting for itself. In both cases
     * handleBeaconRequest runs first with obj.
     */
    private fun runOnLoginThread(obj: NimTransObj?, block: () -> Unit) {
        if (Thread.currentThread() != loginThread) {
            handler.post { runBlock(obj, block) }
        } else {
            handleBeaconRequest(obj)
            block()
        }
    }

    private fun runBlock(obj: NimTransObj?, block: () -> Unit) {
        handleBeaconRequest(obj)
        block()
    }

    /**
     * Blocks the caller until the setup coroutine signals lock, and returns immediately once
     * initDone is set. An interrupt ends the wait early, with only a printed stack trace.
     */
    private fun waitForInit() {
        synchronized(lock) {
            if (!initDone) {
                try {
                    lock.wait()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Sends obj to every registered callback while holding the map lock. A failing callback is
     * removed only when the error is a DeadObjectException and its binder is not reported alive, a
     * null answer included; any other error leaves it registered.
     */
    private fun dispatchToCallbacks(obj: NimTransObj) {
        synchronized(callbacks) {
            val iterator = callbacks.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                try {
                    entry.value.onTransObj(obj)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    val isBinderAlive = entry.value.asBinder()?.isBinderAlive
                    NimLogger.logDebug("callback exception = $e, c = $entry  isBinderAlive:$isBinderAlive")
                    if (e is DeadObjectException && isBinderAlive != true) {
                        iterator.remove()
                    }
                }
            }
            return
        }
    }

    /**
     * Team member changes are sent under request id 21 with the param_team_members key.
     */
    private fun onTeamMembersUpdate(list: List<TeamMember>) {
        val obj = NimTransObj()
        obj.requestId = 21
        obj.putExtra("param_team_members", list)
        dispatchToCallbacks(obj)
    }

    /**
     * Removal counterpart of onTeamMembersUpdate, using the same key under request id 22.
     */
    private fun onTeamMembersRemove(list: List<TeamMember>) {
        val obj = NimTransObj()
        obj.requestId = 22
        obj.putExtra("param_team_members", list)
        dispatchToCallbacks(obj)
    }

    /**
     * Registered in init through observeTeamRemove, so it forwards removed teams under request id
     * 24 with the param_team key.
     */
    private fun onTeamUpdate(team: Team) {
        val obj = NimTransObj()
        obj.requestId = 24
        obj.putExtra("param_team", team)
        dispatchToCallbacks(obj)
    }

    /**
     * Registered for team updates; forwards the updated teams under request id 23 with the
     * param_teams key.
     */
    private fun onTeamsUpdate(list: List<Team>) {
        val obj = NimTransObj()
        obj.requestId = 23
        obj.putExtra("param_teams", list)
        dispatchToCallbacks(obj)
    }


}
