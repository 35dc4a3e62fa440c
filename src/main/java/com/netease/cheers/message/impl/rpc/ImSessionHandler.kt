/*
 * Bridges IM activity to a JS page once it calls initPage. handleRequest takes the sessionId,
 * installs a NotificationForwarder on IIMService and subscribes three listeners. From then on,
 * received messages, recent-contact updates, revocations and attachment progress are each turned
 * into JSON and pushed through mDispatcher as laikeIM events. release undoes the same
 * registrations with the same observer instances, which is why the observers are held in fields
 * rather than created per call. sessionStarted lets only the first call with a non-empty sessionId
 * take effect.
 */
package com.netease.cheers.message.impl.rpc

import app.jsbridge.result.JsonUtils
import app.jsbridge.result.NativeRpcMessage
import com.netease.cheers.message.MessageAbility
import com.netease.cheers.message.MessageFlowManager
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.cloudmusic.im.IIMService
import com.netease.cloudmusic.network.INetworkService
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import org.json.JSONArray
import org.json.JSONObject
import app.jsbridge.event.WebType
import app.ServiceLocator

/**
 * Handler for `laikeIM.initPage`.
 *
 * Lifecycle:
 *   1. `handleRequest(initPage)` — once, extract sessionId, install
 *      [NotificationForwarder] on [IIMService] and register the NIM
 *      revoke / attachment-progress observers and the message event receiver
 *   2. On `release()` — drop the listeners and the factory
 *
 * Pushes `onReceiveMessages`, `onRevokeMessages`, `onUpdateNimContact` and
 * `sendMessageProgress` events to JS.
 */
class ImSessionHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {

    companion object

    /**
     * Set once the first valid initPage has been handled; later initPage requests return early
     * while it is true.
     */
    private var sessionStarted = false
    /**
     * Held so release can remove the exact forwarder instance that handleRequest added.
     */
    private var imFactory: NotificationForwarder? = null
    private var sessionId: String = ""

    /**
     * Added to MessageFlowManager in handleRequest and removed in release; its callbacks only
     * build JSON and dispatch, and keep no state of their own.
     */
    private val eventReceiver = object : MessageFlowManager.EventObserver {

        override fun onRecentContactsUpdated(nimContactMessageMap: Map<RecentContact, IMMessage>) {
            val array = JSONArray()
            // Only the contact keys are sent: the message values are ignored and null keys are
            // skipped. For example, two contacts produce a contacts array of two objects, each
            // with contactId, sessionType and time.
            for ((key, _) in nimContactMessageMap) {
                if (key != null) {
                    val contact = JSONObject()
                    contact.put("contactId", key.contactId)
                    contact.put("sessionType", key.sessionType)
                    contact.put("time", key.time)
                    array.put(contact)
                }
            }
            // An empty map, or one whose keys are all null, sends no event.
            if (array.length() > 0) {
                val event = NativeRpcMessage.configEvent(
                    "laikeIM",
                    "onUpdateNimContact",
                    JsonUtils.jsonStr("contacts", array)
                )
                mDispatcher.dispatchRequest(event)
            }
        }

        override fun onMessagesReceived(nimMessageList: List<IMMessage>?) {
            super.onMessagesReceived(nimMessageList)
            val array = JSONArray()
            if (nimMessageList != null) {
                for (message in nimMessageList) {
                    // Null entries are skipped, and a message whose JSON comes back empty is left
                    // out, so the array may be shorter than the input list.
                    if (message != null) {
                        val messageJson = messageToJson(message,
                            ability = MessageAbility.AbilityParser.parseAbility(message)
                        )
                        if (messageJson.length() > 0) {
                            array.put(messageJson)
                        }
                    }
                }
            }
            // No event is sent for a null or empty list, or when every message was filtered out.
            if (array.length() > 0) {
                val event = NativeRpcMessage.configEvent(
                    "laikeIM",
                    "onReceiveMessages",
                    JsonUtils.jsonStr("messages", array)
                )
                mDispatcher.dispatchRequest(event)
            }
        }
    }

    /**
     * Each revoke notification becomes a one-element messages array whose item wraps the revoked
     * message's identifiers and its full JSON under messageRefer.
     */
    private val revokeObserver = Observer<RevokeMsgNotification> { notice ->
        val senderId: String = notice.message.fromAccount
        val receiverId: String = notice.message.sessionId
        // messageClientId becomes the literal unknown when the uuid is null.
        val messageClientId = notice.message?.uuid ?: "unknown"
        val messageServerId = notice.message.serverId.toString()
        val createTime = notice.message.time
        val conversationType = notice.message.sessionType.value
        val messageSessionId: String = notice.message.sessionId
        val message = messageToJson(notice.message)
        val refer = JSONObject()
        refer.put("senderId", senderId)
        refer.put("receiverId", receiverId)
        refer.put("messageClientId", messageClientId)
        refer.put("messageServerId", messageServerId)
        refer.put("createTime", createTime)
        refer.put("conversationType", conversationType)
        refer.put("sessionId", messageSessionId)
        refer.put("message", message)
        val item = JSONObject()
        item.put("messageRefer", refer)
        val array = JSONArray()
        array.put(item)
        val event = NativeRpcMessage.configEvent(
            "laikeIM",
            "onRevokeMessages",
            JsonUtils.jsonStr("messages", array)
        )
        mDispatcher.dispatchRequest(event)
    }

    private val progressObserver = Observer<AttachmentProgress> { progress ->
        val meta = ProgressMessageMeta(progress.uuid)
        // Fraction of the attachment transferred so far
        val ratio = progress.transferred.toDouble() / progress.total
        // Example: 512 of 2048 bytes transferred gives a ratio of 0.25, sent with the attachment's
        // uuid and serialized through the Moshi instance from INetworkService.
        val progressMeta = MessageSendingProgressMeta(meta, ratio)
        val json = ServiceLocator.getService(INetworkService::class.java).moshi
            .adapter(MessageSendingProgressMeta::class.java).toJson(progressMeta)
        val event = NativeRpcMessage.configEvent("laikeIM", "sendMessageProgress", json)
        mDispatcher.dispatchRequest(event)
    }

    override fun supports(webType: WebType): Boolean =
        webType == WebType.H5 || webType == WebType.RN

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        val sid = rpcMessage.params.optString("sessionId")
        // Rejects a missing or empty sessionId and any repeat after a successful start, so this
        // handler registers its listeners at most once.
        if (sid.isNullOrEmpty() || sessionStarted) return
        val factory = NotificationForwarder(mDispatcher).also { imFactory = it }
        // Added at index 0; release removes it using the same index.
        ServiceLocator.getService(IIMService::class.java).addFactory(0, factory)
        sessionId = sid
        sessionStarted = true

        val service = NIMClient.getService(MsgServiceObserve::class.java)
        // Passing true subscribes; release passes false with the same observer objects to
        // unsubscribe.
        service.observeRevokeMessage(revokeObserver, true)
        service.observeAttachmentProgress(progressObserver, true)
        MessageFlowManager.addEventObserver(eventReceiver)
    }

    override fun release() {
        super.release()
        // Unregisters each listener that handleRequest registered, using the same instances.
        MessageFlowManager.removeEventObserver(eventReceiver)
        val service = NIMClient.getService(MsgServiceObserve::class.java)
        service.observeRevokeMessage(revokeObserver, false)
        service.observeAttachmentProgress(progressObserver, false)
        // Runs only if a forwarder was installed, so a release before initPage leaves IIMService
        // untouched.
        imFactory?.let {
            ServiceLocator.getService(IIMService::class.java).removeFactory(0, it)
            imFactory = null
        }
        sessionId = ""
    }
}
