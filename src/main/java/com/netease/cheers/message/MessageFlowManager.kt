package com.netease.cheers.message

import androidx.lifecycle.LifeLiveData
import app.ServiceLocator
import com.netease.cloudmusic.network.INetworkService
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

object MessageFlowManager {

    /**
     * Read once when the object initializes, with false as the default.
     */
    private val debugLog = MessageConfig.getCustomConfig(false, "global#messageFlowDebugLog")

    /**
     * Copy-on-write lets observers be added or removed while a callback is iterating. Adding the
     * same observer twice has no effect.
     */
    private val eventObservers = CopyOnWriteArraySet<EventObserver>()
    private val flowObservers = CopyOnWriteArraySet<FlowObserver>()

    // 标识是否注册了云信的相关观察者，是否返回给调用者 EventObserver，相当于状态切换的开关
    private val enabled = AtomicBoolean(false)

    // 是否正在从云端同步数据
    private val syncing = AtomicBoolean(false)

    // 业务侧自定义的回调 callback，传递给业务侧
    val sendResults = LifeLiveData<SendResult>()

    /**
     * Declared var because enable replaces it after a disable has cancelled it.
     */
    private var scope = CoroutineScope(Dispatchers.Main)

    // 会话更新通知
    private val recentContactObserver = Observer<List<RecentContact>> { list ->
        onNimContactUpdate(list)
    }

    // 会话删除通知
    private val recentContactDeletedObserver = Observer<RecentContact> { recentContact ->
        onNimContactDeleted(recentContact)
    }

    // JsonAdapter for callbackExtension
    private val callbackAdapter: JsonAdapter<CallbackExtension> by lazy {
        // Resolved on first parse, so the network service is only needed once a callback extension
        // is handled.
        ServiceLocator.getService(INetworkService::class.java).moshi.adapter(CallbackExtension::class.java)
    }

    // 收到消息通知
    private val receiveMessageObserver = Observer<List<IMMessage>> { list ->
        onNimMessageReceived(list)
    }

    private val modifiedMessageObserver = Observer<List<IMMessage>> { list ->
        onNimMessageModified(list)
    }

    // 消息撤回通知
    private val revokeObserver = Observer<RevokeMsgNotification> { revokeMsgNotification ->
        onNimMessageRevoked(revokeMsgNotification)
    }
    private val transferStatusMap = LinkedHashMap<String, Boolean>()

    // 消息状态变化通知
    private val messageStatusObserver = Observer<IMMessage> { message ->
        onNimMessageStatus(message)
    }

    // 登录同步数据完成通知
    private val loginSyncObserver = Observer<LoginSyncStatus> { loginSyncStatus ->
        onNimLoginSync(loginSyncStatus)
    }

    // 添加默认的 Observer
    private val defaultEventObserver = object : EventObserver {
        override fun onRecentContactsUpdated(nimContactMessageMap: Map<RecentContact, IMMessage>) {
            for ((k, v) in nimContactMessageMap) {
                // Each contact in the update becomes a separate flow event with action 101.
                notifyFlowObservers(action = 101, nimMessage = v, nimContact = k)
            }
        }

        override fun onMessageStatusChanged(nimMessage: IMMessage?) {
            notifyFlowObservers(203, nimMessage)
        }

        override fun onRecentContactDeleted(nimContact: RecentContact?) {
            notifyFlowObservers(102, nimContact = nimContact)
        }

        // Each message in the list becomes a separate flow event with action 202. A null list
        // emits nothing.
        override fun onMessagesReceived(nimMessageList: List<IMMessage>?) {
            nimMessageList?.forEach { nimMessage ->
                notifyFlowObservers(202, nimMessage)
            }
        }

        override fun onLoginSyncStatus(syncStatus: LoginSyncStatus?) {
            // The when yields the flow action, 301 for sync start and 302 for completion. syncing
            // is updated before notifying, so flow observers get the new state. Any other status
            // clears syncing and emits nothing.
            when (syncStatus) {
                LoginSyncStatus.BEGIN_SYNC -> {
                    syncing.set(true)
                    301
                }

                LoginSyncStatus.SYNC_COMPLETED -> {
                    syncing.set(false)
                    302
                }

                else -> {
                    syncing.set(false)
                    null
                }
            }?.let { action ->
                notifyFlowObservers(action)
            }
        }
    }

    init {
        logDebug("init, $this")
        // The default observer turns SDK events into flow actions. It is added first and its
        // reference is private, so removeEventObserver cannot take it out.
        eventObservers.add(defaultEventObserver)
    }

    private fun onNimMessageStatus(message: IMMessage?) {
        if (debugLog) {
            logDebug("nimMessageStatus, [${enabled.get()}], ${describeMessage(message)}}")
        }
        message ?: return

        // Send results are posted for every status callback before the enabled check. The callback
        // only arrives while enabled, because observers are registered only then.
        handleStatusChange(message)

        if (enabled.get()) {
            eventObservers.forEach { observer ->
                observer.onMessageStatusChanged(message)
            }
        }
        if (message.direct == MsgDirectionEnum.In) {
            val key = message.uuid
            val status = message.attachStatus
            // An incoming message is tracked (false) only when first seen transferring or in the
            // default state. It turns true on transferred or fail, and only if already tracked.
            // Shown code never removes entries.
            if (transferStatusMap[key] == null && (status == AttachStatusEnum.transferring || status == AttachStatusEnum.def)) {
                transferStatusMap[key] = false
            }
            if (transferStatusMap[key] != null && status == AttachStatusEnum.transferred) {
                transferStatusMap[key] = true
            }
            if (transferStatusMap[key] != null && status == AttachStatusEnum.fail) {
                transferStatusMap[key] = true
            }
        }
    }

    /**
     * Modified messages go through onMessagesReceived, so observers see them the same way as newly
     * received ones.
     */
    private fun onNimMessageModified(list: List<IMMessage>?) {
        if (debugLog) {
            list?.forEach {
                logDebug("nimReceiveModifiedMessage, [${enabled.get()}], ${describeMessage(it)}}")
            }
        }
        if (enabled.get()) {
            eventObservers.forEach { observer ->
                observer.onMessagesReceived(list)
            }
        }
    }

    private fun onNimMessageReceived(list: List<IMMessage>?) {
        if (debugLog) {
            list?.forEach {
                logDebug("nimReceiveMessage, [${enabled.get()}], ${describeMessage(it)}}")
            }
        }
        if (enabled.get()) {
            eventObservers.forEach { observer ->
                observer.onMessagesReceived(list)
            }
        }
    }

    /**
     * Revocations reach event observers only. The default observer does not override
     * onMessageRevoked, so no flow event is sent.
     */
    private fun onNimMessageRevoked(notification: RevokeMsgNotification) {
        if (enabled.get()) {
            eventObservers.forEach { observer ->
                observer.onMessageRevoked(notification.message)
            }
        }
    }

    /**
     * syncing is read at notify time, so every flow event carries the current sync state.
     */
    private fun notifyFlowObservers(
        action: Int,
        nimMessage: IMMessage? = null,
        nimContact: RecentContact? = null,
    ) {
        if (debugLog) {
            logDebug("notifyFlowObserver, ${flowObservers.size}, action=$action, nimMessage=${describeMessage(nimMessage)}, nimContact=${describeContact(nimContact)}")
        }
        flowObservers.forEach { observer ->
            observer.onFlowEvent(action, nimMessage, nimContact, syncing.get())
        }
    }

    private fun setupObservers(register: Boolean) {
        logDebug("setupObservers, register=$register")
        // 注册/注销 会话删除监听
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContactDeleted(recentContactDeletedObserver, register)
        // 注册/注销 会话更新监听
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentContactObserver, register)
        // 注册/注销 消息状态改变监听
        NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(messageStatusObserver, register)
        // 注册/注销 接收消息监听
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(receiveMessageObserver, register)

        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessagesModified(modifiedMessageObserver, register)

        // 注册/注销 登录数据同步状态监听
        NIMClient.getService(AuthServiceObserver::class.java).observeLoginSyncDataStatus(loginSyncObserver, register)

        // 注册/注销 撤回消息监听
        NIMClient.getService(MsgServiceObserve::class.java).observeRevokeMessage(revokeObserver, register)
    }

    private fun handleCallbackExtension(message: IMMessage) {
        val callbackExtension = message.callbackExtension
        logDebug("handleCallbackExtension, $callbackExtension, uuid=${message.uuid}, this=$this")
        // No business payload means the send counts as successful.
        if (callbackExtension.isNullOrBlank()) {
            logDebug("handleCallbackExtension, success, null callbackExtension, uuid=${message.uuid}, this=$this")
            sendResults.postValue(SendResult(message, true))
            return
        }

        var callbackExtensionInfo: CallbackExtension? = null
        try {
            callbackExtensionInfo = callbackAdapter.fromJson(callbackExtension)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // fromJson returns null for a JSON null, and the catch above leaves it null on bad data.
        // Both count as success.
        if (callbackExtensionInfo == null) {
            logDebug("handleCallbackExtension, success, null callbackExtensionInfo, uuid=${message.uuid}, this=$this")
            sendResults.postValue(SendResult(message, true))
            return
        }

        // 通过网易云信 sdk 的校验
        if (SendResults.checkSendSuccessByNimSdk(callbackExtensionInfo, callbackExtension)) {
            logDebug("handleCallbackExtension, success, checkSendSuccessByNimSdk, uuid=${message.uuid}, this=$this")
            sendResults.postValue(SendResult(message, true))
            return
        }

        val responseCode = callbackExtensionInfo.responseCode
        // 更新消息状态到本地 db
        logDebug("handleCallbackExtension, [WTF] failure=$responseCode, uuid=${message.uuid}, this=$this")
        // A business rejection overrides the SDK's success. The status is set to fail and written
        // to the local store so the message shows as failed.
        message.status = MsgStatusEnum.fail
        NIMClient.getService(MsgService::class.java).updateIMMessageStatus(message)

        // The business error code takes precedence over the top-level responseCode.
        val failureCode = callbackExtensionInfo.bizExt?.errorCode
            ?: callbackExtensionInfo.responseCode!!
        // Error text comes from bizExt first, then antiSpam, then acknowledge.
        val error = callbackExtensionInfo.bizExt?.errorMsg
            ?: (callbackExtensionInfo.antiSpam ?: callbackExtensionInfo.acknowledge)?.msg

        sendResults.apply {
            hasObservers()
            postValue(
                SendResult(
                    message,
                    false,
                    failureCode,
                    error
                ).apply {
                    this.callbackExtension = callbackExtension
                    antiSpam = callbackExtensionInfo.antiSpam
                }
            )
        }
    }

    private fun handleStatusChange(message: IMMessage) {
        logDebug("handleStatusChange, uuid=${message.uuid}, this=$this")
        val sessionType = message.sessionType
        // Only P2P and Team messages produce send results. Other session types are logged and
        // dropped.
        if (sessionType != SessionTypeEnum.P2P && sessionType != SessionTypeEnum.Team) {
            logDebug("handleStatusChange, [WTF] illegal sessionType=$sessionType, this=$this")
            return
        }

        // A null status is handled as fail, so it posts a failed SendResult.
        when (message.status ?: MsgStatusEnum.fail) {
            MsgStatusEnum.success -> {
                // 检查 callbackExtension 中的业务结果
                handleCallbackExtension(message)
            }
            MsgStatusEnum.fail -> {
                val status = message.status
                logDebug("handleStatusChange, [WTF] illegal status=$status, this=$this")
                // A null extension becomes an empty string. Parsing that throws, is caught below,
                // and leaves code 0 and no error text.
                val callbackExtension = message.callbackExtension ?: ""
                // This catch takes any Exception, as the success path does.
                val callbackExtensionInfo = try {
                    callbackAdapter.fromJson(callbackExtension)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                val responseCode = callbackExtensionInfo?.bizExt?.errorCode
                    ?: callbackExtensionInfo?.responseCode
                    ?: 0
                val error = callbackExtensionInfo?.bizExt?.errorMsg
                    ?: (callbackExtensionInfo?.antiSpam ?: callbackExtensionInfo?.acknowledge)?.msg
                sendResults.apply {
                    hasObservers()
                    postValue(
                        SendResult(
                            message,
                            false,
                            responseCode,
                            error
                        ).apply {
                            this.callbackExtension = callbackExtension
                            antiSpam = callbackExtensionInfo?.antiSpam
                        }
                    )
                }
            }
            else -> {}
        }
    }

    private fun onNimContactDeleted(contact: RecentContact?) {
        if (debugLog) {
            logDebug("nimContactDelete, [${enabled.get()}], ${describeContact(contact)}}")
        }
        // 调用 EventObserver 里面对应的实现，传递给调用者
        if (enabled.get()) {
            eventObservers.forEach {
                // 处理会话删除
                it.onRecentContactDeleted(contact)
            }
        }
    }

    private fun onNimContactUpdate(list: List<RecentContact>?) {
        if (enabled.get()) {
            // A null update list is ignored even when enabled.
            if (list == null) return

            if (MessageConfig.isNimFastApiDisabled()) {
                // queryLastMessage runs per contact and blocks, so the lookup runs on IO and only
                // delivery returns to Main. All observers share this one map.
                scope.launch(Dispatchers.IO) {
                    val nimContactMessageMap = list.asSequence()
                        .filterNotNull()
                        .map { contact ->
                            val nimMessage = NIMClient.getService(MsgService::class.java).queryLastMessage(contact.contactId, contact.sessionType)
                            contact to nimMessage
                        }
                        .toMap()

                    withContext(Dispatchers.Main) {
                        if (debugLog) {
                            nimContactMessageMap.forEach { (contact, message) ->
                                logDebug("nimContactUpdate, [true], contact=${describeContact(contact)}, message=${describeMessage(message)}")
                            }
                        }
                        // 调用实现 EventObserver 类，将查询结果传递给调用者
                        eventObservers.forEach { observer ->
                            observer.onRecentContactsUpdated(nimContactMessageMap)
                        }
                    }
                }
            } else {
                // This path reads the last message cached on each contact and delivers
                // synchronously on the calling thread. Each observer gets its own mutable copy of
                // the map.
                @Suppress("DEPRECATION")
                val messageMap = list.asSequence()
                    .filterNotNull()
                    .map { contact ->
                        contact to contact.lastMessage
                    }
                    .toMap()

                if (debugLog) {
                    messageMap.forEach { (contact, message) ->
                        logDebug("nimContactUpdate, [true], contact=${describeContact(contact)}, message=${describeMessage(message)}")
                    }
                }
                // 调用实现 EventObserver 类，将查询结果传递给调用者
                eventObservers.forEach { observer ->
                    observer.onRecentContactsUpdated(messageMap.toMutableMap())
                }
            }
        } else {
            if (debugLog) {
                list?.forEach { contact ->
                    logDebug("nimContactUpdate, [false], contact=${describeContact(contact)}}")
                }
            }
        }
    }

    private fun onNimLoginSync(status: LoginSyncStatus?) {
        if (debugLog) {
            logDebug("nimLoginSync, [${enabled.get()}], $status")
        }
        if (enabled.get()) {
            eventObservers.forEach { observer ->
                observer.onLoginSyncStatus(status)
            }
        }
    }

    /**
     * This already checks debugLog. The outer checks only avoid building log strings and looping
     * over lists.
     */
    private fun logDebug(message: String) {
        if (debugLog) {
            Logger2.tag("msgFlow").log(message)
        }
    }

    private fun describeContact(contact: RecentContact?) = if (contact == null) {
        "Contact(null)"
    } else {
        with(contact) {
            "Contact(session=$sessionType|$contactId, unread=$unreadCount, msgBrief=$msgType|$msgStatus|$time|null, content=$content, from=$fromAccount, uuid=${recentMessageId})"
        }
    }

    private fun describeMessage(message: IMMessage?) = if (message == null) {
        "IMMessage(null)"
    } else {
        with(message) {
            "Message(session=$sessionType|$sessionId, msgBrief=$msgType|$status|$time|$direct, content=$content, from=$fromAccount, uuid=$uuid)"
        }
    }

    /**
     *  注册到 MessageFlowManager 需要实现的接口
     */
    interface EventObserver {
        /**
         *  更新会话列表的状态，会更新会话中的最后一条消息
         */
        fun onRecentContactsUpdated(nimContactMessageMap: Map<RecentContact, IMMessage>) {}

        /**
         * 负责处理消息发送状态改变的回调
         */
        fun onMessageStatusChanged(nimMessage: IMMessage?) {}

        /**
         *  登录同步状态的回调
         */
        fun onLoginSyncStatus(syncStatus: LoginSyncStatus?) {}

        /**
         * 接收消息的回调
         */
        fun onMessagesReceived(nimMessageList: List<IMMessage>?) {}

        /**
         * 删除会话的回调
         */
        fun onRecentContactDeleted(nimContact: RecentContact?) {}

        /**
         * 消息撤回的回调
         */
        fun onMessageRevoked(nimMessage: IMMessage?) {}
    }

    interface FlowObserver {
        fun onFlowEvent(action: Int, nimMessage: IMMessage?, nimContact: RecentContact?, syncing: Boolean)
    }

    fun removeEventObserver(eventObserver: EventObserver) {
        logDebug("removeEventObserver, $eventObserver")
        eventObservers.remove(eventObserver)
    }

    fun addEventObserver(eventObserver: EventObserver) {
        logDebug("addEventObserver, $eventObserver")
        eventObservers.add(eventObserver)
    }

    /**
     * 关闭开关，注销观察者
     */
    fun disable() {
        // compareAndSet makes repeated disable calls no-ops, so observers are unregistered once.
        if (enabled.compareAndSet(true, false)) {
            logDebug("disable, success")
            // Cancelling drops contact queries still running on IO, so no contact update reaches
            // observers after disable.
            scope.cancel()
            setupObservers(false)
        } else {
            logDebug("disable, ignore")
        }
    }

    /**
     * 打开开关，注册观察者
     */
    fun enable() {
        // Repeated enable calls are ignored, which keeps the SDK observers from being registered
        // twice.
        if (enabled.compareAndSet(false, true)) {
            logDebug("enable, done")
            // A cancelled scope cannot launch again, so each enable builds a fresh one; disable
            // cancels it.
            scope = CoroutineScope(Dispatchers.Main)
            setupObservers(true)
        } else {
            logDebug("enable, ignore")
        }
    }

    /**
     *  封装向外部发出的 [IMMessage] 发送状态，发送失败时会带有云信平台回调 [callbackExtension] 信息
     *
     */
    data class SendResult(
        // 云信的消息格式
        val message: IMMessage,
        // 发送是否成功
        val success: Boolean,
        // 业务状态码
        val code: Int = 0,
        // 错误信息
        val error: String? = null,
        val throwable: Throwable? = null,
    ) {
        // 云信平台回调 extension
        var callbackExtension: String? = null

        // 平台反作业侧反馈
        var antiSpam: AntiSpam? = null
    }
}
