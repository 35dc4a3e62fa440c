/*
 * Bridges named events between web pages and Android broadcasts. When a page adds a listener
 * through _addEventListener, increaseCount registers a receiver whose intent action is the event
 * name, with both the app context and LocalBroadcastManager, and raises a per-event count in
 * eventListenerMap. Any matching broadcast is turned back into an event request and dispatched
 * through the bridge. The post action goes the other way and sends a broadcast limited to this
 * app's package. release unregisters every stored receiver and clears the receiver list and the
 * counts.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.alibaba.fastjson.JSONObject
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.monitor.Monitor
import app.AppContext
import app.ServiceFacade

class EventHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

    /**
     * May be null; every use checks it, and when it is null no receiver is registered or
     * unregistered.
     */
    private val context = AppContext.getInstance()

    //查找和注册时，保持吻合
    private fun getEventName(rpcMessage: NativeRpcMessage): String {
        // The event name is also the broadcast action put in the IntentFilter.
        return rpcMessage.event
    }

    /**
     * Keeps each receiver that has been created so release can unregister it; emptied by release.
     */
    private var receivers: MutableList<BroadcastReceiver> = ArrayList()


    private fun registerReceiver(rpcMessage: NativeRpcMessage) {
        // The check runs before increaseCount raises this event's count.
        if (!this@EventHandler.hasEventListener(rpcMessage.event)) {
            val intentFilter = IntentFilter(getEventName(rpcMessage))
            val broadcastReceiver = createReceiver(rpcMessage)
            // The receiver is added to the list even when context is null, although nothing is
            // then registered.
            receivers.add(broadcastReceiver)
            context?.let {

                // The same receiver is registered both here and with LocalBroadcastManager, so it
                // hears broadcasts sent either way; PostEventHandler's sendBroadcast arrives
                // through this registration.
                RegisterReceiverUtils.registerReceiver(it, broadcastReceiver, intentFilter)
            }

            context?.let {

                LocalBroadcastManager.getInstance(it)
                        .registerReceiver(broadcastReceiver, intentFilter)
            }
        }
    }

    private fun createReceiver(rpcMessage: NativeRpcMessage): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    // PostEventHandler always puts its payload under this key.
                    var params: String? = intent.getStringExtra("params")

                    // Other senders may not set a params string, so every extra is copied into a
                    // JSON object instead; for example, extras id=3 and type="a" become
                    // {"id":3,"type":"a"}.
                    if (TextUtils.isEmpty(params)) {
                        val jsonObject = JSONObject()
                        intent.extras?.let {
                            for (key in it.keySet()) {
                                jsonObject.put(key, intent.extras?.get(key))
                            }
                        }
                        // When there are no extras, params stays null or empty, but the event is
                        // still dispatched.
                        if (!jsonObject.isEmpty()) {
                            params = jsonObject.toJSONString()
                        }
                    }
                    // Carries the module and event of the message that first registered this
                    // receiver.
                    bridge.dispatchRequest(NativeRpcMessage.configEvent(rpcMessage.module, rpcMessage.event, params))
                } catch (e: Throwable) {
                    ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
                            "EventHandler#Broadcast#onReceive",
                            1.0,
                            "error",
                            "action", intent.action,
                            "rpcMessage", rpcMessage,
                            "stacktrace", e.stackTraceToString()
                    )
                }
            }
        }
    }

    /**
     * Called by AddEventListenerHandler, and an empty event name is ignored. Counts start from 0,
     * so the first add for "login" leaves 1 and a second add leaves 2.
     */
    override fun increaseCount(rpcMessage: NativeRpcMessage) {
        if (!TextUtils.isEmpty(rpcMessage.event)) {
            registerReceiver(rpcMessage)
            val count: Int = eventListenerMap[rpcMessage.event] ?: 0
            eventListenerMap[rpcMessage.event] = count + 1
        }
    }

    /**
     * The module accepts only H5 and RN, although its add and post inner handlers also accept
     * FLUTTER.
     */
    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun release() {
        super.release()
        // Cleanup happens only when context is non-null; otherwise the receivers and counts are
        // kept.
        if (context != null) {
            for (broadcastReceiver in receivers) {
                try {
                    context.unregisterReceiver(broadcastReceiver)
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // Clearing both lets a later add register a fresh receiver.
            receivers.clear()
            eventListenerMap.clear()
        }
    }

    override fun registerHandlers() {
        handlerClasses["post"] = PostEventHandler::class.java
    }

    override fun registerExtraHandlers() {
        super.registerExtraHandlers()

        // These two are inner classes because they change this handler's listener counts.
        handlerClasses["_addEventListener"] = AddEventListenerHandler::class.java
        handlerClasses["_removeEventListener"] = RemoveEventListenerHandler::class.java
    }

    inner class RemoveEventListenerHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN
        }

        public override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // No receiver is unregistered here; receivers stay registered until release.
            this@EventHandler.decreaseCount(rpcMessage)
            this.bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
        }
    }

    inner class AddEventListenerHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 ||
                    webType == WebType.RN ||
                    webType == WebType.FLUTTER
        }

        public override fun handleRequest(rpcMessage: NativeRpcMessage) {
            this@EventHandler.increaseCount(rpcMessage)
            this.bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
        }
    }

    class PostEventHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 ||
                    webType == WebType.RN ||
                    webType == WebType.FLUTTER
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // optString gives an empty string when a key is missing, so the intent action can be
            // empty.
            val name: String = rpcMessage.params.optString("name")
            val params: String = rpcMessage.params.optString("params")
            val intent = Intent(name)
            intent.putExtra("params", params)
            // Without a context nothing is sent, but success is still reported.
            AppContext.getInstance()?.let {
                // Restricts delivery to receivers in this app's own package.
                intent.setPackage(it.packageName)
                it.sendBroadcast(intent)
            }
            bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
        }
    }

    companion object

}
