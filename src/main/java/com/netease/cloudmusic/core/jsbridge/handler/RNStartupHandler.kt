/*
 * Records startup timing for an RN page through five bridge calls. Each call is served by an inner
 * handler that finds the page's IStartUpV2 from the startupSession the page sends and from the
 * RNStartupProvider attached through StartupHolder. Module and stage calls add or end timed
 * entries and copy extras, finish closes the startup and drops the session from the provider, and
 * didFinsihLoad notifies the hosting activity or fragment. Until setInitialized(true) is called
 * the handler is pending, and stage, finish and Render module calls are acknowledged without
 * recording anything. The companion lookups send the 400, 500 or 404 error themselves and return
 * null, so callers only return.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import android.util.Log
import app.bridge.StartupHolder
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.monitor.startup.IStartUpV2
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.reactnative.IRNLoadFinishListener
import com.netease.cloudmusic.core.reactnative.RNStartupProvider
import org.json.JSONObject

class RNStartupHandler(jsBridgeDispatcher: WebViewJSBridge) : LegacyModuleHandler(jsBridgeDispatcher), StartupHolder {
    /**
     * True until setInitialized(true). While it is true, stage calls, finish calls and Render
     * module calls are answered with success but nothing is recorded.
     */
    private val pending: Boolean
        get() = !isInitialized

    private var loadFinished = false
        set(value) {
            field = value
        }

    private val isInitialized: Boolean
        get() = loadFinished

    /**
     * Called through StartupHolder and the only writer of loadFinished here; passing false makes
     * the handler pending again.
     */
    override fun setInitialized(initialized: Boolean) {
        loadFinished = initialized
    }

    private var startupProvider: RNStartupProvider? = null
        set(value) {
            field = value
        }

    /**
     * The provider is read again at every request, so attaching null makes later lookups answer
     * 500.
     */
    override fun attachProvider(provider: RNStartupProvider?) {
        this.startupProvider = provider
    }

    override fun getStartupProvider(): RNStartupProvider? = startupProvider

    override fun supports(webType: WebType): Boolean = webType == WebType.RN

    override fun registerHandlers() {
        mHandlerClassMap["postModuleAction"] = ModuleActionHandler::class.java
        mHandlerClassMap["postStageAction"] = StageActionHandler::class.java
        mHandlerClassMap["putExtras"] = ExtrasHandler::class.java
        mHandlerClassMap["finish"] = FinishHandler::class.java
        mHandlerClassMap["didFinsihLoad"] = LoadFinishHandler::class.java
    }

    inner class LoadFinishHandler(jsBridgeDispatcher: WebViewJSBridge) : LegacyInnerHandler(jsBridgeDispatcher) {
        override fun supports(webType: WebType) = webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // The activity is checked before the fragment, so when both are listeners only the
            // activity is told; when neither is, the page gets 500.
            if (mDispatcher.activity is IRNLoadFinishListener) {
                (mDispatcher.activity as IRNLoadFinishListener).onLoadFinished()
                mDispatcher.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
            } else if (mDispatcher.fragment is IRNLoadFinishListener) {
                (mDispatcher.fragment as IRNLoadFinishListener).onLoadFinished()
                mDispatcher.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
            } else {
                mDispatcher.callbackResponse(NativeRpcResult.configError(rpcMessage, 500));
            }
        }
    }

    inner class ModuleActionHandler(jsBridgeDispatcher: WebViewJSBridge) : LegacyInnerHandler(jsBridgeDispatcher) {
        override fun supports(webType: WebType) = webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // The lookup runs before the pending check, so even a Render call made while pending
            // gets the 400, 500 or 404 error when its session cannot be resolved.
            val startup = getStartUp(this@RNStartupHandler, mDispatcher, rpcMessage) ?: return
            val moduleType = rpcMessage.params.optString("moduleType")
            val stageType = rpcMessage.params.optString("stageType")
            val action = rpcMessage.params.optString("action")
            val extras = rpcMessage.params.optJSONObject("extras")
            val time = rpcMessage.params.optLong("time", -1)
            // Only Render module calls are skipped while pending; other module types are recorded
            // at once.
            if (pending && "Render" == moduleType) {
                mDispatcher.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
                return
            }
            when (action) {
                "start" -> {
                    // A missing time defaults to -1, which selects the overload without a
                    // timestamp instead of passing -1 as one.
                    if (time == -1L)
                        startup.addModule(moduleType)
                    else
                        startup.addModule(moduleType, time)
                }
                "end" -> {
                    if (time == -1L)
                        startup.endModule(moduleType)
                    else
                        startup.endModule(moduleType, time)
                }
                else -> {
                    // Unknown actions return before putExtras, so their extras are not stored.
                    mDispatcher.callbackResponse(NativeRpcResult.configError(rpcMessage, 400, "Action not supported"))
                    return
                }
            }
            putExtras(extras, startup)
            mDispatcher.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
        }
    }

    inner class StageActionHandler(jsBridgeDispatcher: WebViewJSBridge) : LegacyInnerHandler(jsBridgeDispatcher) {
        override fun supports(webType: WebType) = webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // Logged before the pending check, so the line appears even when nothing is recorded.
            if(rpcMessage.params.optString("action") == "end" && rpcMessage.params.optString("stageType") == "render") {
                Log.d("LcpLog", "RN End time ----- " + rpcMessage.params.optLong("time", -1))
            }
            // Unlike module calls, the pending check comes before the session lookup, so a pending
            // page gets success even with a missing or unknown session.
            if (pending) {
                mDispatcher.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
                return
            }
            val startup = getStartUp(this@RNStartupHandler, mDispatcher, rpcMessage) ?: return
            val stageType = rpcMessage.params.optString("stageType")
            val action = rpcMessage.params.optString("action")
            val extras = rpcMessage.params.optJSONObject("extras")
            val time = rpcMessage.params.optLong("time", -1)
            when (action) {
                "start" -> {
                    if (time == -1L)
                        // stageType is passed as both arguments; "end" takes no type, so stageType
                        // only matters for "start".
                        startup.addStage(stageType, stageType)
                    else
                        startup.addStage(stageType, stageType, time)
                }
                "end" -> {
                    if (time == -1L)
                        startup.endStage()
                    else
                        startup.endStage(time)
                }
                else -> {
                    mDispatcher.callbackResponse(NativeRpcResult.configError(rpcMessage, 400, "Action not supported"))
                    return
                }
            }
            putExtras(extras, startup)
            mDispatcher.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
        }
    }

    inner class ExtrasHandler(jsBridgeDispatcher: WebViewJSBridge) : LegacyInnerHandler(jsBridgeDispatcher) {
        override fun supports(webType: WebType) = webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // Extras are stored whether or not the handler is pending.
            val startup = getStartUp(this@RNStartupHandler, mDispatcher, rpcMessage) ?: return
            val extras = rpcMessage.params.optJSONObject("extras")
            putExtras(extras, startup)
            mDispatcher.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
        }
    }

    inner class FinishHandler(jsBridgeDispatcher: WebViewJSBridge) : LegacyInnerHandler(jsBridgeDispatcher) {
        override fun supports(webType: WebType) = webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            if (pending) {
                mDispatcher.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
                return
            }
            // Session and provider are resolved here because remove needs both; getStartUp then
            // repeats those checks before it finds the startup.
            val sessionId = getSessionId(mDispatcher, rpcMessage) ?: return
            val provider = getProvider(this@RNStartupHandler, mDispatcher, rpcMessage) ?: return
            val startup = getStartUp(this@RNStartupHandler, mDispatcher, rpcMessage) ?: return
            startup.putExtra("stageType", "004");
            startup.finish()
            // Removed after finish, so later calls for this session get 404 from getStartUp.
            provider.remove(sessionId)
            mDispatcher.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
        }
    }

    companion object {
        /**
         * The page sends back the startupSession it got in its initial props. A missing one
         * answers 400 and returns null.
         */
        private fun getSessionId(dispatcher: WebViewJSBridge, rpcMessage: NativeRpcMessage): String? {
            // optString gives the empty string for a missing key, so a missing and an empty
            // startupSession both get 400.
            val sessionId = rpcMessage.params.optString("startupSession")
            if (sessionId.isEmpty()) {
                dispatcher.callbackResponse(NativeRpcResult.configError(rpcMessage, 400, "startupSession missing"))
                return null
            }
            return sessionId
        }

        /**
         * A holder without an attached provider answers 500 and returns null.
         */
        private fun getProvider(holder: StartupHolder, dispatcher: WebViewJSBridge, rpcMessage: NativeRpcMessage): RNStartupProvider? {
            val provider = holder.getStartupProvider()
            if (provider == null) {
                dispatcher.callbackResponse(NativeRpcResult.configError(rpcMessage, 500, "startup provider missing"))
            }
            return provider
        }

        /**
         * The startup of the page's session; an unknown session answers 404 and returns null.
         */
        private fun getStartUp(holder: StartupHolder, dispatcher: WebViewJSBridge, rpcMessage: NativeRpcMessage): IStartUpV2? {
            val sessionId = getSessionId(dispatcher, rpcMessage) ?: return null
            val provider = getProvider(holder, dispatcher, rpcMessage) ?: return null
            // Reached only after both helpers succeed, so each failure sends exactly one error
            // response.
            val startup = provider.get(sessionId)
            if (startup == null) {
                dispatcher.callbackResponse(NativeRpcResult.configError(rpcMessage, 404, "startup not found"))
            }
            return startup
        }

        /**
         * Each key of extras is stored on the startup with its value as a string.
         */
        private fun putExtras(extras: JSONObject?, startup: IStartUpV2) {
            // A null extras stores nothing; values go through optString, so {"retry": 2} stores
            // "2" and a nested object stores its JSON text.
            extras?.keys()?.forEach { key -> startup.putExtra(key, extras.optString(key)) }
        }
    }
}
