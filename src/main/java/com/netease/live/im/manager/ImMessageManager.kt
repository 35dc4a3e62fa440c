/*
 * Routes incoming IM SDK events to the sessions held by the SessionRegistry: system notifications,
 * revoke notifications and numbered trans objects. For trans objects, every registered
 * GlobalCallback sees the object first; then requestId picks a handler. Message objects are
 * created off the main thread and delivered on it. Most handlers also deliver to the session
 * registered under an empty id of the same type. P2P send results are checked against their
 * callbackExtension, with anti-spam rules read lazily from custom config.
 */
package com.netease.live.im.manager

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.GlobalCallback
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.im.meta.AntiSpam
import com.netease.live.im.meta.CallbackExtension
import com.netease.live.im.meta.CallbackResult
import com.netease.live.im.session.ChatSession
import com.netease.live.im.session.MessageSource
import com.netease.live.im.session.P2PSession
import com.netease.live.im.session.Session
import com.netease.live.im.session.runOffMainThread
import com.netease.live.im.session.runOnMainThread
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimNotification
import com.netease.play.nim.aidl.NimRevokeMsgNotification
import com.netease.play.nim.aidl.NimTransObj
import app.log2.DebugLog
import app.nim.ext.getFirstMessage
import app.coroutine.postOrSetValue
import app.session3.MessageEvent
import app.session4.SessionContextProvider
import com.netease.play.nim.aidl.INimTransCallback
import app.ServiceFacade

class ImMessageManager(private val factory: SessionRegistry) : INimTransCallback.BaseSessionListener() {
    /**
     * Listeners notified of every non-null trans object before requestId dispatch; addCallback
     * keeps this list free of duplicates.
     */
    private val callbacks = arrayListOf<GlobalCallback>()
    /**
     * Loaded once on first use from the "global#imSenderVisibilityRule" config, with an empty
     * JSONArray as the default; non-object entries and entries AntiSpam.fromJson rejects are
     * dropped, and missing config yields an empty list.
     */
    private val antiSpamRules: List<AntiSpam> by lazy {
        val customConfig = ServiceFacade.get(ICustomConfig::class.java)

        val config = customConfig?.getMainAppCustomConfig(
            JSONArray(), "global#imSenderVisibilityRule"
        ) as JSONArray?

        config?.mapNotNull {
            if (it is JSONObject) {
                return@mapNotNull AntiSpam.fromJson(it)
            }
            null
        } ?: emptyList()
    }

    /**
     * A zero or absent responseCode falls back to the bizExt errorCode, or 0. A nonzero
     * responseCode returns 0 when the reply's antiSpam equals a configured rule, otherwise the
     * responseCode itself; e.g. responseCode 5 with no matching rule gives 5.
     */
    private fun resolveErrorCode(ext: CallbackExtension?): Int {
        val responseCode = ext?.responseCode ?: 0
        if (responseCode == 0) {
            return ext?.bizExt?.errorCode ?: 0
        }

        // A reply whose anti-spam entry matches a configured rule counts as delivered
        val antiSpam = ext?.antiSpam
        for (spam in antiSpamRules) {
            if (spam == antiSpam) {
                return 0
            }
        }
        return responseCode
    }

    /**
     * Returns null when the send counts as delivered, otherwise a CallbackResult; it also rewrites
     * message.status, so a successful SDK send can be turned into fail here.
     */
    private fun buildSendResult(message: IMMessage): CallbackResult? {
        // Messages the SDK did not mark successful are passed through untouched, with no result.
        if (message.status != MsgStatusEnum.success) {
            return null
        }

        val ext = message.callbackExtension
        // With no extension there is nothing to check, so the send stays successful.
        if (ext.isNullOrBlank()) {
            message.status = MsgStatusEnum.success
            return null
        }
        // A parse failure leaves ce null; resolveErrorCode(null) returns 0, so the message is
        // treated as delivered.
        val ce = runCatching {
            ServiceFacade.get(INetworkService::class.java).moshi
                .adapter(CallbackExtension::class.java).fromJson(message.callbackExtension)
        }.getOrNull()

        val errorCode = resolveErrorCode(ce)
        if (errorCode == 0) {
            message.status = MsgStatusEnum.success
            return null
        }

        // The reported code prefers bizExt over responseCode, unlike resolveErrorCode; e.g.
        // responseCode 5 with bizExt errorCode 7 fails via 5 but reports 7.
        val code = ce?.bizExt?.errorCode ?: ce?.responseCode ?: 0
        val msg =
            ce?.bizExt?.errorMsg ?: if (ce?.antiSpam != null) ce.antiSpam.msg else ""

        DebugLog.logDebug(
            "handleSendResult",
            "send msg error ${code} ${message.callbackExtension}"
        )
        val result = CallbackResult(
            code,
            msg,
            message.callbackExtension
        )
        message.status = MsgStatusEnum.fail
        return result
    }

    /**
     * System notifications always go to the System session registered under an empty id; creation
     * happens off the main thread and delivery on it.
     */
    override fun onNotification(nimNotification: NimNotification?) {
        val notification = nimNotification?.notification ?: return

        val session = factory.getSession(SessionTypeEnum.System, "")
        if (session != null) {
            runOffMainThread {
                val message = session.create(notification)
                if (message != null) {
                    runOnMainThread {
                        // Only messages the session accepts as its own type reach the typed
                        // handler; the raw handler gets every created message.
                        if (session.isInstance(message)) {
                            session.onNewMessage(message, MessageSource(2))
                        }
                        session.raw.onNewMessage(message, MessageSource(2))
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the callback was never added.
     */
    fun removeCallback(ob: GlobalCallback) {
        callbacks.remove(ob)
    }

    override fun onTransObj(transObj: NimTransObj?) {
        transObj ?: return
        // Callbacks receive every trans object, including requestIds that no branch below handles.
        for (callback in callbacks) {
            callback.onReceive(transObj)
        }

        when (transObj.requestId) {
            // Chat room send events go to the room's own session and to the empty-id chat room
            // session; non-ChatSession results are ignored.
            1 -> {
                val sessionId = transObj.sessionId
                if (sessionId.isNullOrEmpty()) {
                    return
                }

                runOnMainThread {
                    val type = SessionTypeEnum.ChatRoom
                    val session = factory.getSession(type, sessionId)
                    if (session is ChatSession) {
                        session.onSendEvent(transObj)
                    }
                    factory.getSession(type, "").apply {
                        if (this is ChatSession) {
                            this.onSendEvent(transObj)
                        }
                    }
                }
            }
            // Enter events follow the same two-target delivery as send events.
            2 -> {
                val sessionId = transObj.sessionId
                if (sessionId.isNullOrEmpty()) {
                    return
                }

                runOnMainThread {
                    val type = SessionTypeEnum.ChatRoom
                    val session = factory.getSession(type, sessionId)
                    if (session is ChatSession) {
                        session.onEnterEvent(transObj)
                    }
                    //send to session of roomId=""
                    factory.getSession(type, "").apply {
                        if (this is ChatSession) {
                            this.onEnterEvent(transObj)
                        }
                    }
                }
            }
            // Chat room messages are unpacked through the session context; rooms with no
            // registered session, or messages the session cannot create, are skipped one by one.
            3 -> {
                val messages = SessionContextProvider.sessionContext.chatroomMessages(transObj)
                if (messages.isNullOrEmpty()) {
                    return
                }

                runOffMainThread {
                    for (chatRoomMessage in messages) {
                        val roomId = chatRoomMessage.sessionId

                        val type = SessionTypeEnum.ChatRoom
                        val session = factory.getSession(type, roomId)
                        if (session == null) {
                            continue
                        }
                        val message = session.create(chatRoomMessage)
                        if (message == null) {
                            continue
                        }

                        // Each message is handed back to the main thread separately, so delivery
                        // order follows the list order of posts.
                        runOnMainThread {
                            if (session.isInstance(message)) {
                                session.onNewMessage(message, MessageSource(2))

                                factory.getSession(type, "").apply {
                                    // The empty-id session gets the same message with an extra
                                    // false argument that the room's own call does not pass.
                                    this?.onNewMessage(message, MessageSource(2), false)
                                }
                            }
                            session.raw.onNewMessage(message, MessageSource(2))

                            factory.getSession(type, "").apply {
                                this?.raw?.onNewMessage(message, MessageSource(2), false)
                            }
                        }
                    }
                }
            }
            // Same flow as requestId 3, but the session type comes from each message, so any
            // session type can be reached.
            4 -> {
                val messages = transObj.messages
                if (messages.isNullOrEmpty()) {
                    return
                }

                runOffMainThread {
                    for (imMessage in messages) {
                        val roomId = imMessage.sessionId
                        val type = imMessage.sessionType

                        val session = factory.getSession(type, roomId)
                        if (session == null) {
                            continue
                        }
                        val message = session.create(imMessage)
                        if (message == null) {
                            continue
                        }

                        runOnMainThread {
                            if (session.isInstance(message)) {
                                session.onNewMessage(message, MessageSource(2))

                                //send to session of roomId=""
                                factory.getSession(type, "").apply {
                                    this?.onNewMessage(message, MessageSource(2), false)
                                }
                            }
                            session.raw.onNewMessage(message, MessageSource(2))

                            //send to session of roomId=""
                            factory.getSession(type, "").apply {
                                this?.raw?.onNewMessage(message, MessageSource(2), false)
                            }
                        }
                    }
                }
            }
            // Read receipts: each listed P2P session gets a read event carrying the receipt time;
            // entries whose session is not a P2PSession are ignored.
            17 -> {
                if (transObj.sessionList.isNullOrEmpty()) {
                    return
                }

                runOnMainThread {
                    transObj.sessionList?.forEach {
                        val session = factory.getSession(
                            SessionTypeEnum.P2P,
                            it.sessionId
                        )
                        if (session is P2PSession) {
                            session.operator.mutableEvents
                                .postOrSetValue(MessageEvent.read(it.sessionId, it.time))
                        }
                    }
                }
            }
            // Send-status update for the first message only; it runs on the calling thread and
            // posts with postValue rather than postOrSetValue.
            12 -> {
                val message = transObj?.getFirstMessage() ?: return

                val type = message.sessionType
                val roomId = message.sessionId
                val session = factory.getSession(type, roomId)
                if (session is P2PSession) {
                    // buildSendResult runs before handleMessage so the operator sees the status
                    // already corrected to fail when the reply carries an error.
                    val result = buildSendResult(message)
                    session.operator.handleMessage(message)
                    session.operator.mutableEvents.postValue(MessageEvent.refresh(message, true, result))
                }
            }
            15 -> {
                // Only the first attachment progress in the object is broadcast; an empty or
                // missing list does nothing.
                val progress = transObj.attachmentProgresses?.firstOrNull()
                if (progress != null) {
                    factory.forEachSession(SessionTypeEnum.P2P) { session ->
                        if (session is P2PSession && session.operator.isEnabled) {
                            session.operator.mutableEvents.postOrSetValue(MessageEvent.progress(progress))
                        }
                    }

                    // Team sessions receive progress only if they are P2PSession instances with an
                    // enabled operator.
                    factory.forEachSession(SessionTypeEnum.Team) { session ->
                        if (session is P2PSession && session.operator.isEnabled) {
                            session.operator.mutableEvents.postOrSetValue(MessageEvent.progress(progress))
                        }
                    }
                }
            }
        }
    }

    /**
     * Revokes are applied on the main thread to the message's own session and to the empty-id
     * session of that type, each only if it is a P2PSession.
     */
    override fun onRevokeNotification(revokeNotification: NimRevokeMsgNotification?) {
        val notification = revokeNotification?.notification ?: return
        val message = notification.message ?: return

        val sessionId = message.sessionId
        val sessionType = message.sessionType
        runOnMainThread {
            val session = factory.getSession(sessionType, sessionId)
            if (session is P2PSession) {
                session.operator.onRevokeNotification(notification)
            }
            factory.getSession(sessionType, "").apply {
                if (this is P2PSession) {
                    this.operator.onRevokeNotification(notification)
                }
            }
        }
    }

    /**
     * Registering the same callback twice has no effect, so one removeCallback fully unregisters
     * it.
     */
    fun addCallback(ob: GlobalCallback) {
        if (!callbacks.contains(ob)) {
            callbacks.add(ob)
        }
    }
}
