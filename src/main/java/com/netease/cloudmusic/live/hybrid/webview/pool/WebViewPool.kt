package com.netease.cloudmusic.live.hybrid.webview.pool

import android.view.View
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.config4.WebLogger

/**
 * Builds a single view ahead of time on the main scope, so it can be handed out later.
 */
class WebViewPool(private val provider: () -> View?) {
    /**
     * Set only after a build completes; acquire returns it at once from then on.
     */
    private var view: View? = null
    private var pendingView: CompletableDeferred<View?>? = null
    private val scope = MainScope()
    private val mutex = Mutex()

    suspend fun startBuild() {
        val deferred = mutex.withLock {
            CompletableDeferred<View?>().also { pendingView = it }
        }
        scope.launch {
            WebLogger.debugLog("[pool] start build")
            val newView = provider()
            // Completed before taking the mutex: an acquire may be holding the mutex while it
            // awaits this deferred, and locking first would leave both waiting.
            pendingView?.complete(newView)
            mutex.withLock {
                view = newView
                pendingView = null
            }
            WebLogger.debugLog("[pool] end build")
        }.invokeOnCompletion { deferred.complete(null) }
    }

    fun cancel() {
        scope.cancel()
    }

    /**
     * Returns the built view, waiting for a build in progress; null if none was started or it failed.
     */
    suspend fun acquire(): View? {
        mutex.withLock {
            view?.let {
                return it
            }
            // A failed or cancelled await yields null.
            return runCatching { pendingView?.await() }.getOrNull()
        }
    }
}
