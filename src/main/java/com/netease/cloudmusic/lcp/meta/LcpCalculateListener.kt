/*
 * Receives LCP results for one tagged root and turns them into reports and startup-record updates.
 * The setters fill in path, root attachment, startup session and host start time, and
 * calculateComplete and onError read these values when they run. When the config flag is off, both
 * callbacks only log. A successful result writes element info and stage "004" to the session's
 * startup record and finishes it. Some errors instead close the record as unexpected through
 * finishStartup. In both cases the record is then removed from the provider.
 */
package com.netease.cloudmusic.lcp.meta

import com.netease.cloudmusic.core.reactnative.RNStartupProvider
import com.netease.cloudmusic.module.reactnative.monitor.RNStartupProviderImpl
import com.netease.cloudmusic.reactnative.ReactNativeBridge
import com.netease.cloudmusic.reactnative.ReactNativeReporter
import app.util4.JsonUtils
import app.log2.DebugLog

class LcpCalculateListener(private val mTag: Int) : ILcpCalculateListener {

    override fun getTag(): Int {
        return mTag
    }

    private var path: String? = null
    private var rootAttached: Boolean = false
    private var startupSession: String? = null
    /**
     * -1 means no host start time. calculateComplete then treats a virtual node as a background
     * load and rejects it.
     */
    private var hostStartTime: Long = -1L

    // 是否启用当前性能监控
    private val enableLCPPerform: Boolean = ReactNativeBridge.getConfig()?.enableRnLcp ?: false
    private val startupProvider: RNStartupProvider = RNStartupProviderImpl.instance()

    /**
     * Closes the session's startup record as unexpected, using the given stage type, and removes
     * it. Does nothing when there is no session or no record.
     */
    private fun finishStartup(stageType: String) {
        val session = startupSession
        if (session != null) {
            startupProvider.get(session)?.let {
                it.putExtra("stageType", stageType)
                it.finishUnexpected {}
                startupProvider.remove(session)
            }
        }
    }

    fun setHostStartTime(hostStartTime: Long) {
        this.hostStartTime = hostStartTime
    }

    fun setPath(path: String?) {
        this.path = path
    }

    fun setRootAttached(rootAttached: Boolean) {
        this.rootAttached = rootAttached
    }

    fun setStartupSession(startupSession: String?) {
        this.startupSession = startupSession
    }

    override fun calculateComplete(lcpShadowNode: LcpShadowNode, state: Int): Boolean {
        DebugLog.log("calculateComplete lcp value = ${lcpShadowNode.lcpValue}")

        // With monitoring disabled, every node is accepted and nothing is reported.
        if (!enableLCPPerform) {
            return true
        }

        // A virtual node has no real render. Without a host start time it cannot be timed, so it
        // is reported as an error and false is returned.
        if (lcpShadowNode.isVirtual && hostStartTime == -1L) {
            ReactNativeReporter
                .logLcpErrorOpt(
                    path ?: "",
                    mutableMapOf(
                        "state" to state.toString(),
                        "rootAttached" to rootAttached.toString(),
                        "lcpElement" to "background load, not set lifecycle and not return foreground",
                    )
                )
            DebugLog.log("background load, not set lifecycle and not return foreground")
            return false
        }

        // Clamps the LCP time so it is not earlier than the host start. Example: 900 with
        // hostStartTime 1000 reports 1000. A null value passes through unchanged.
        var lcpValue = lcpShadowNode.lcpValue
        if (lcpValue != null && lcpValue < hostStartTime) {
            lcpValue = hostStartTime
        }

        // Element info, stage "004" and the render end are written only when a startup record
        // exists for the session. The record is then finished and removed.
        startupProvider.get(startupSession ?: "")?.let {
            if (lcpShadowNode.isVirtual) {
                val lcpElement = JsonUtils.buildJsonString("lcpElement", "background preload, no lcp element")
                it.putExtra("lcpElement", lcpElement)
            } else {
                // Flattens lcpElement into alternating key and value entries, appending
                // componentName when a path is set. This is the vararg form passed to
                // buildJsonObject.
                val localElement = mutableListOf<Any?>()
                for ((key, value) in lcpShadowNode.lcpElement) {
                    localElement.add(key)
                    localElement.add(value)
                }
                path?.let {
                    localElement.add("componentName")
                    localElement.add(it)
                }
                val lcpElement = JsonUtils.buildJsonString(
                    "lcpElement", JsonUtils.buildJsonObject(
                        *localElement.toTypedArray()
                    ).toString()
                )
                it.putExtra("lcpElement", lcpElement)
            }
            // putExtra, endModule and endStage all run before finish, and the provider drops the
            // record only after it is finished.
            it.putExtra("stageType", "004")
            it.endModule("Render", lcpValue)
            it.endStage(lcpValue)
            it.finish()
            startupProvider.remove(startupSession ?: "")
        }

        return true
    }

    override fun onError(errorCode: Int, errorMsg: String, state: Int) {
        DebugLog.log("onError errorCode = $errorCode , errorMsg = $errorMsg")
        if (!enableLCPPerform) {
            return
        }

        ReactNativeReporter
            .logLcpError(
                path ?: "",
                mutableMapOf(
                    "code" to errorCode.toString(),
                    "msg" to errorMsg,
                    "state" to state.toString(),
                    "rootAttached" to rootAttached.toString(),
                ),
            )
        // Only errors in state 3 that are not background loads close the startup record. The stage
        // is "003" when the root is attached and "001" otherwise.
        if (state == 3 && errorCode != ILcpCalculateListener.BACKGROUND_LOAD) {
            finishStartup(if (rootAttached) "003" else "001")
        }
    }
}
