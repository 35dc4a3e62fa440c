package com.netease.cheers.message.impl.rpc

import app.jsbridge.result.NativeRpcMessage
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.MessageFactory
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.cloudmusic.network.INetworkService
import org.json.JSONArray
import org.json.JSONObject
import app.ServiceFacade

/**
 * Message factory that dispatches an `onReceiveCustomNotifications`
 * JSBridge event whenever a notification is converted into a
 * [SystemNotificationMeta].
 *
 * All IM callbacks except [fromNtfMessage] delegate to the interface defaults,
 * and [fromNtfMessage] itself still returns the default conversion.
 */
class NotificationForwarder(
    private val mDispatcher: WebViewJSBridge
) : MessageFactory {

    override fun fromNtfMessage(type: Int, wrapper: MessageWrapper): AbsMessage? {
        val meta = SystemNotificationMeta.convert(wrapper)
        val adapter = ServiceFacade.get(INetworkService::class.java).moshi
            .adapter(SystemNotificationMeta::class.java)
        val json = adapter.toJson(meta)
        // The Moshi JSON is parsed back into a JSONObject so it nests as an object, not a quoted
        // string, inside a one-item "notifications" array.
        val root = JSONObject().put("notifications", JSONArray().put(JSONObject(json)))
        val event = NativeRpcMessage.configEvent(
            "laikeIM",
            "onReceiveCustomNotifications",
            root.toString()
        )
        mDispatcher.dispatchRequest(event)
        // The event is sent before the return, and the returned message is the interface default,
        // so forwarding leaves IM conversion unchanged.
        return super.fromNtfMessage(type, wrapper)
    }
}
