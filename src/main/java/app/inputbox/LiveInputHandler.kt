/*
 * Exposes start, finish and getKbHeight to H5, RN and Flutter pages so they can open a native
 * InputBoxActivity and read the keyboard height. start mints a session key, registers an
 * InputServer for it in the InputRegistry companion and launches the activity with that key. The
 * server then sends done, cancel and change events carrying text back to the page under the page's
 * eventName. finish and release close any InputClient found under the key and drop the server. The
 * registry holds only weak references, so currentServer is what keeps the active server reachable.
 */
package app.inputbox

import android.content.Intent
import androidx.core.view.WindowInsetsCompat
import app.compat.WindowInsetsHelper
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import logging.Logger2
import app.util4.DisplayUtils
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.live.hybrid.webview.ui.input.InputBoxActivity
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

class LiveInputHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

    /**
     * Key of the active session. It is cleared by resetInputBox and also by InputServer.finish and
     * cancel, which lets the next start open a fresh session.
     */
    private var currentKey: String? = null
    /**
     * Strong reference that keeps the server alive while the registry holds it only weakly.
     */
    private var currentServer: InputServer? = null

    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
    }

    /**
     * Tears down any open session before the base handler releases.
     */
    override fun release() {
        resetInputBox()
        super.release()
    }

    /**
     * The keys are the method names the page calls; each maps to one of the inner handler classes
     * below.
     */
    override fun registerHandlers() {
        mHandlerClassMap["start"] = StartHandler::class.java
        mHandlerClassMap["finish"] = FinishHandler::class.java
        mHandlerClassMap["getKbHeight"] = KeyboardHeightHandler::class.java
    }

    /**
     * Closes the client, drops the server entry and clears both fields. The client entry itself is
     * left for refresh to prune once its referent is collected. With no session, the null key
     * makes each registry call do nothing beyond logging.
     */
    private fun resetInputBox() {
        InputRegistry.log("resetInputBox，$currentKey")
        val client = InputRegistry.getClient(currentKey)
        client?.close()
        InputRegistry.delServer(currentKey)
        currentKey = null
        currentServer = null
    }

    inner class StartHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                InputRegistry.log("StartHandler，${rpcMessage.params}")
                // A session counts as live only when the key is set, the registry still resolves
                // it and currentServer is held. In that case start reports success without opening
                // a second input screen.
                if (currentKey != null && InputRegistry.getServer(currentKey) != null && currentServer != null) {
                    InputRegistry.log("StartHandler，ignore, $currentKey")
                    bridge.callbackResponse(
                        NativeRpcResult.factory
                            .configSuccess(rpcMessage, JSONObject().apply {
                                put("success", true)
                            })
                    )
                    return
                }
                // InputServer uses eventName to address its events, so without it the call answers
                // success=false with an error rather than a bridge error.
                val eventName = InputRegistry.optString(rpcMessage.params, "eventName")
                if (eventName.isNullOrEmpty()) {
                    InputRegistry.log("StartHandler，null eventName")
                    bridge.callbackResponse(
                        NativeRpcResult.factory
                            .configSuccess(rpcMessage, JSONObject().apply {
                                put("success", false)
                                put("error", "null eventName")
                            })
                    )
                    return
                }
                // The counter keeps keys distinct even within one millisecond, e.g.
                // InputBox@<millis>[3] for the third start since the process began.
                currentKey =
                    "InputBox@" + System.currentTimeMillis() + "[" + InputRegistry.idCounter.incrementAndGet() + "]"
                InputRegistry.log("StartHandler，$currentKey")
                currentServer = InputServer(rpcMessage)
                // The server is registered before the activity starts, so it is already present
                // when the activity receives the key.
                InputRegistry.setServer(currentKey!!, currentServer!!)
                val activity = bridge.activity
                val intent = Intent(activity, InputBoxActivity::class.java)
                intent.putExtra("key", currentKey)
                activity.startActivity(intent)
                bridge.callbackResponse(
                    NativeRpcResult.factory
                        .configSuccess(rpcMessage, JSONObject().apply {
                            put("success", true)
                        })
                )
            } catch (e: Throwable) {
                e.printStackTrace()
                resetInputBox()
                bridge.callbackResponse(
                    NativeRpcResult.factory
                        .configError(rpcMessage, 400, e.message.orEmpty())
                )
            }
        }
    }

    inner class FinishHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            val key = currentKey
            try {
                InputRegistry.log("FinishHandler，$key")
                val client = InputRegistry.getClient(key)
                client?.close()
                resetInputBox()
                bridge.callbackResponse(
                    NativeRpcResult.factory
                        .configSuccess(rpcMessage, JSONObject().apply {
                            put("success", true)
                        })
                )
            } catch (e: Throwable) {
                e.printStackTrace()
                bridge.callbackResponse(
                    NativeRpcResult.factory
                        .configError(rpcMessage, 400, e.message.orEmpty())
                )
            }
        }
    }

    inner class KeyboardHeightHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                val activity = bridge.activity
                // A missing activity is reported as success=false with zero heights, not as a
                // bridge error.
                if (activity == null) {
                    InputRegistry.log("KeyboardHeightHandler，null activity")
                    bridge.callbackResponse(
                        NativeRpcResult.factory
                            .configSuccess(
                                rpcMessage,
                                JSONObject().apply {
                                    put("success", false)
                                    put("height", 0)
                                    put("screenHeight", 0)
                                    put("message", "null activity")
                                })
                    )
                    return
                }
                var keyboardHeight = 0
                val screenHeight = DisplayUtils.getContextHeight(activity)
                // The client's own reported height wins. Otherwise the bottom IME inset of the
                // decor view's root insets is used, and the height stays 0 when either is absent.
                val inputClient = InputRegistry.getClient(currentKey)
                if (inputClient != null) {
                    InputRegistry.log("KeyboardHeightHandler，use client")
                    keyboardHeight = inputClient.keyboardHeight
                } else {
                    // Without a client, read the IME inset from the window's root insets
                    InputRegistry.log("KeyboardHeightHandler，no client")
                    val rootInsets = WindowInsetsHelper.getRootInsets(activity.window.decorView)
                    if (rootInsets != null) {
                        val imeInsets = rootInsets.getInsets(WindowInsetsCompat.Type.ime())
                        if (imeInsets != null) {
                            keyboardHeight = imeInsets.bottom
                        }
                    }
                }
                // The ratio is only logged. For example, 800 over 2400 logs 0.333…, and a zero
                // screen height gives Infinity or NaN from the double division instead of
                // throwing.
                InputRegistry.log(
                    "KeyboardHeightHandler，keyboard=" + keyboardHeight +
                            ", screen=" + screenHeight +
                            ", keyboard/screen=" + keyboardHeight * 1.0 / screenHeight
                )
                bridge.callbackResponse(
                    NativeRpcResult.factory
                        .configSuccess(rpcMessage, JSONObject().apply {
                            put("success", true)
                            put("height", keyboardHeight)
                            put("screenHeight", screenHeight)
                        })
                )
            } catch (e: Throwable) {
                e.printStackTrace()
                bridge.callbackResponse(
                    NativeRpcResult.factory
                        .configError(rpcMessage, 400, e.message.orEmpty())
                )
            }
        }
    }

    /**
     * Relays text from the input screen to the page as bridge events on module sociallive.input,
     * named by the eventName from the start request.
     */
    inner class InputServer(private val message: NativeRpcMessage) {

        private fun sendEvent(eventType: String, text: String?) {
            // Without an eventName the event is dropped silently.
            val eventName =
                InputRegistry.optString(message.params, "eventName")
                    ?: return

            val content = JSONObject().apply {
                put("eventType", eventType)
                // org.json's put removes the key for a null value, so a null text sends no content
                // field.
                put("content", text)
            }

            dispatcher.dispatchRequest(
                NativeRpcMessage.configEvent(
                    "sociallive.input",
                    eventName,
                    content.toString()
                )
            )
        }

        val json: JSONObject
            get() = message.params

        /**
         * finish and cancel end the session from the input screen's side. They drop the server
         * entry and clear currentKey, but they leave currentServer set and do not close the
         * client.
         */
        fun finish(text: String?) {
            InputRegistry.log("[Server] finishInput, text=$text")
            sendEvent("done", text)
            InputRegistry.delServer(currentKey)
            currentKey = null
        }

        fun cancel(text: String?) {
            InputRegistry.log("[Server] cancelInput, text=$text")
            sendEvent("cancel", text)
            InputRegistry.delServer(currentKey)
            currentKey = null
        }

        /**
         * Streams intermediate text; the session stays open.
         */
        fun update(text: String?) {
            InputRegistry.log("[Server] updateInput, text=$text")
            sendEvent("change", text)
        }
    }

    /**
     * What the handler needs from the input screen: its keyboard height and a way to close it.
     */
    interface InputClient {

        val keyboardHeight: Int

        fun close()
    }

    /**
     * Process-wide registry from session keys to servers and clients, held through weak references
     * in plain maps without locking.
     */
    companion object InputRegistry {

        private val idCounter = AtomicInteger(0)
        private val serverMap: MutableMap<String, WeakReference<InputServer>> = mutableMapOf()
        private val clientMap: MutableMap<String, WeakReference<InputClient>> = mutableMapOf()

        /**
         * Returns null both for a missing key and for JSON null, since isNull covers both. Other
         * values come back in their string form, so a number yields its digits.
         */
        private fun optString(obj: JSONObject, key: String): String? {
            return if (obj.isNull(key)) {
                null
            } else obj.optString(key)
        }

        // Drops entries whose referent has been garbage collected
        private fun <T> refresh(map: MutableMap<String, WeakReference<T>>) {
            // Removing through the iterator avoids a ConcurrentModificationException while
            // pruning.
            val entrys = map.entries.iterator()
            while (entrys.hasNext()) {
                val entry = entrys.next()
                val value = entry.value
                val t = value.get()
                if (t == null) {
                    entrys.remove()
                }
            }
        }

        private fun refresh() {
            refresh(serverMap)
            refresh(clientMap)
        }

        fun getServer(key: String?): InputServer? {
            log("getServer, $key")
            // Pruning runs before the null-key check, so even a null lookup clears collected
            // entries.
            refresh()
            if (key == null) return null
            return serverMap[key]?.get()
        }

        fun setServer(key: String, server: InputServer) {
            log("setServer, $key")
            refresh()
            serverMap[key] = WeakReference(server)
        }

        /**
         * Unlike the getters and setters, deletion does not prune.
         */
        fun delServer(key: String?) {
            log("delServer, $key")
            if (key == null) {
                return
            }
            serverMap.remove(key)
        }

        fun getClient(key: String?): InputClient? {
            log("getClient, $key")
            refresh()
            if (key == null) return null
            return clientMap[key]?.get()
        }

        fun setClient(key: String, client: InputClient) {
            log("setClient, $key")
            refresh()
            clientMap[key] = WeakReference(client)
        }

        fun delClient(key: String?) {
            log("delClient, $key")
            if (key == null) {
                return
            }
            clientMap.remove(key)
        }

        /**
         * Null messages are dropped; everything else goes to the logger named LiveInputHandler.
         */
        fun log(msg: String?) {
            if (msg == null) {
                return
            }
            Logger2.getLogger("LiveInputHandler").log(msg)
        }
    }
}
