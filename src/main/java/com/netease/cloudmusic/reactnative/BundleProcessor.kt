/*
 * Runs a chain of processors in which each one tries to produce a result and hands off to its
 * successor when it yields null. All processors share one session id, which is used for startup
 * monitoring and is stamped onto the result.
 */
package com.netease.cloudmusic.reactnative

import app.log2.DebugLog
import com.netease.cloudmusic.module.reactnative.monitor.RNStartupProviderImpl

abstract class BundleProcessor<T : SessionIdReceiver> {

    private var session: String = ""

    val sessionId: String
        get() = session

    fun setSessionId(sessionId: String) {
        session = sessionId
    }

    /**
     * Assigning next copies the current session id into it, so set this processor's session before
     * linking. Later setSessionId calls do not reach processors that are already linked.
     */
    var next: BundleProcessor<T>? = null
        set(value) {
            field = value
            field?.setSessionId(sessionId)
        }

    abstract fun execute(): T?

    open fun process(): T? {
        //日志用
        val beginTime = System.currentTimeMillis()
        var result: T? = null

        val moduleArgsName = getName()

        val startUpMonitor = RNStartupProviderImpl.instance().get(sessionId)
        if (shouldSkipMonitor().not() && startUpMonitor != null) {
            startUpMonitor.addModule(moduleArgsName)
        }
        result = execute()
        if (shouldSkipMonitor().not() && startUpMonitor != null) {
            startUpMonitor.endModule(moduleArgsName)
        }

        result?.setSessionId(sessionId)
        val currentTime = System.currentTimeMillis()
        DebugLog.logDebug("ReactNative", "processor ${javaClass.canonicalName} cost ${currentTime - beginTime}")

        // The cost log above measures only this processor. A null result falls through to next,
        // and when next is null the whole chain returns null.
        if (result == null) {
            result = next?.process()
        }
        return result
    }

    abstract fun getName(): String

    protected open fun shouldSkipMonitor(): Boolean = false
}
