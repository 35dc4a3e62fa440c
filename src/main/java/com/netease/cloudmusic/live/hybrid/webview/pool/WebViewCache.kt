/*
 * Keeps a list of WebViewPool entries that build views in the background and hands out the head
 * entry on request. prepare fills the list up to config.num, and getValue removes the head and
 * awaits its view. clear cancels and drops every entry, which also happens under critical memory
 * pressure. The list is changed only while synchronized on this object, and builds start outside
 * that lock.
 */
package com.netease.cloudmusic.live.hybrid.webview.pool

import android.content.ComponentCallbacks2
import android.view.View
import app.config4.WebLogger
import com.netease.cloudmusic.live.ihybrid.IWebViewPool
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import web.pool.WebPoolConfig

object WebViewCache : PoolComponentCallbacks(), IWebViewPool {
    internal var config = WebPoolConfig()

    private val scope = MainScope()
    private val cache = ArrayList<WebViewPool>()
    private val provider: () -> View? = ViewFactory

    private fun doPrepare(first: Boolean = false) {
        // In single mode only the first call fills the pool, and later calls return here.
        if (!first && config.isSingleMode) {
            return
        }
        WebLogger.log("[pool] start prepare, first=$first")
        val pools = synchronized(this) {
            // A full or overfull list gives a count of zero or less, so the range is empty and
            // nothing is added.
            val count = config.num - cache.size
            (0 until count).map {
                WebViewPool(provider)
            }.apply {
                cache.addAll(this)
            }
        }
        scope.launch {
            pools.forEach {
                it.startBuild()
            }
        }
        WebLogger.log("[pool] end prepare")
    }

    override fun onTrimMemory(level: Int) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            clear()
        }
    }

    override fun prepare() {
        doPrepare(first = true)
    }

    fun clear() {
        WebLogger.log("[pool] start clear")
        synchronized(this) {
            cache.forEach {
                it.cancel()
            }
            cache.clear()
        }
        WebLogger.log("[pool] end clear")
    }

    fun get(): View? {
        // Blocks the calling thread until the head entry's view is ready.
        return runBlocking { getValue() }
    }

    suspend fun getValue(): View? {
        val (view, size) = synchronized(this) {
            val view = cache.removeFirstOrNull()
            view to cache.size
        }
        WebLogger.log("[pool] getValue found=$view, size=$size")
        // The replacement depends on the size left after the removal, so taking the last entry
        // passes 0 to canFit.
        if (config.canFit(size)) {
            WebLogger.log("[pool] start restore")
            synchronized(this) {
                WebViewPool(provider).apply {
                    cache.add(this)
                }
            }.startBuild()
            WebLogger.log("[pool] end restore")
        }
        return view?.acquire()
    }
}
