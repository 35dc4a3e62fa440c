/*
 * Reports the container's resume/pause state and the app's foreground/background state to H5 and
 * RN pages as one JSON object. Pages can ask for it with getState or receive it as pushed
 * stateChange events. Construction registers an app-ground listener with IAppGroundManager at
 * once, plus a lifecycle observer on the bridge's fragment, or on its activity when there is no
 * fragment; release() must be called to remove both. The listeners update the shared container
 * field and call sendStateChange, which sends nothing until the page has sent a stateChange event.
 * GetStateHandler is an inner class, so it reads the same container value.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import base.IWebContentVisibilityOwner
import base.WebContentVisibility
import org.json.JSONObject
import app.ServiceFacade

class NeLifeCycleHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {
    private var appGroundListener: AppGroundListener? = null
    private var lifecycleObserver: NeLifecycleEventObserver? = null
    /**
     * Holds UNDEFINED, RESUMED or PAUSED. It stays UNDEFINED until the first ON_RESUME or ON_PAUSE
     * reaches the observer, and is reset to UNDEFINED on release.
     */
    private var container: Int = UNDEFINED
    /**
     * Set to true by handle() once a stateChange event arrives and never cleared afterwards, so
     * pushes begin only after the page subscribes.
     */
    private var listening = false
    private var pendingRefresh = true
    init {
        registerListeners()
    }

    private fun sendStateChange() {
        if (!listening) return
        val message = NativeRpcMessage.configEvent("neLifeCycle", EVENT_STATE_CHANGE, buildStateJson().toString())
        bridge.dispatchRequest(message)
    }

    private fun buildStateJson(): JSONObject {
        val inForeground = ServiceFacade.getService(IAppGroundManager::class.java).isForeground()
        val resumed = container == RESUMED
        // For example, app in foreground with container PAUSED gives container 4, visibility
        // false, app false; backgrounded while RESUMED gives container 2, visibility false, app
        // true.
        return JSONObject().apply {
            put(KEY_CONTAINER, container)
            put(KEY_VISIBILITY, inForeground && resumed)
            put(KEY_APP, !inForeground)
        }
    }

    private fun registerListeners() {
        appGroundListener = object : AppGroundListener {
            override fun onAppForeground(toActivity: Activity?) {
                sendStateChange()
            }

            override fun onAppBackground(fromActivity: Activity?) {
                sendStateChange()
            }
        }
        ServiceFacade.getService(IAppGroundManager::class.java).addAppGroundListener(appGroundListener)
        val fragment = bridge.fragment
        val context = bridge.activity
        if (fragment is IWebContentVisibilityOwner) {
            fragment.webContentVisibility
        } else if (context is IWebContentVisibilityOwner) {
            context.webContentVisibility
        }
        setWebContentVisibility(null)
        lifecycleObserver = NeLifecycleEventObserver()
        // The fragment's lifecycle takes precedence over the activity's, and unregisterListeners
        // repeats the same choice to remove the observer from the same owner; an activity that is
        // not a LifecycleOwner gets no observer.
        if (bridge.fragment != null) {
            bridge.fragment!!.lifecycle.addObserver(lifecycleObserver!!)
        } else {
            (bridge.activity as? LifecycleOwner)?.lifecycle?.addObserver(lifecycleObserver!!)
        }
    }

    private fun unregisterListeners() {
        if (appGroundListener != null) {
            ServiceFacade.getService(IAppGroundManager::class.java).removeAppGroundListener(appGroundListener)
            appGroundListener = null
        }
        lifecycleObserver?.let {
            // Deactivating first means any callback still delivered after this point sends
            // nothing.
            it.deactivate()
            if (bridge.fragment != null) {
                bridge.fragment!!.lifecycle.removeObserver(it)
            } else {
                (bridge.activity as? LifecycleOwner)?.lifecycle?.removeObserver(it)
            }
        }
        pendingRefresh = true
        // After release, a getState reply reports container 0 and visibility false.
        container = UNDEFINED
    }

    fun setWebContentVisibility(visibility: WebContentVisibility?) {
        // Intentionally left empty.
    }

    override fun handle(message: NativeRpcMessage?) {
        // The base class handles the message first. A stateChange event then marks the page as
        // subscribed and pushes the current state at once, so the page does not wait for the next
        // lifecycle or foreground change.
        super.handle(message)
        if (message?.event == EVENT_STATE_CHANGE) {
            listening = true
            sendStateChange()
        }
    }

    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun release() {
        super.release()
        // Without this the app-ground listener stays registered with the service and keeps calling
        // sendStateChange after release.
        unregisterListeners()
    }

    override fun registerHandlers() {
        mHandlerClassMap["getState"] = GetStateHandler::class.java
    }

    inner class GetStateHandler(private val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType === WebType.RN
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            super.handleRequest(rpcMessage)
            // Replies with the current state directly, whether or not the page has subscribed to
            // stateChange.
            bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage, buildStateJson()))
        }
    }

    private inner class NeLifecycleEventObserver : LifecycleEventObserver {

        private var active = true

        fun deactivate() {
            active = false
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Self-removal on DESTROYED happens before the active check, so the observer detaches
            // even if release() was never called.
            if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                source.lifecycle.removeObserver(this)
            }
            if (!active) return
            // Only resume and pause change the container state; other events such as ON_STOP leave
            // it as it was.
            if (event == Lifecycle.Event.ON_RESUME) {
                container = RESUMED
                sendStateChange()
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                container = PAUSED
                sendStateChange()
            }
        }
    }

    companion object {
        /**
         * These codes are sent unchanged as the numeric "container" value in the state JSON.
         */
        private const val UNDEFINED = 0
        private const val RESUMED = 2
        private const val PAUSED = 4
        private const val KEY_VISIBILITY = "visibility"
        private const val EVENT_STATE_CHANGE = "stateChange"
        private const val KEY_APP = "app"
        private const val KEY_CONTAINER = "container"
    }
}
