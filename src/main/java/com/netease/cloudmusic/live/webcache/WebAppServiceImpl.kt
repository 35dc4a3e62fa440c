/*
 * Keeps one WebAppManager per app key and sends cache-wide operations (clearing, sizing, deleting
 * by path, refreshing) to every manager in the map. init must run before the other methods. It
 * builds the managers and picks the main one that lookups fall back to. Before init the map is
 * empty and main is unset.
 */
package com.netease.cloudmusic.live.webcache

import com.netease.cloudmusic.live.iwebcache.IWebAppService
import com.netease.cloudmusic.live.webcache.meta.WebAppInit
import app.util4.AppUtils
import app.webcache3.WebAppManager
import webapp.WebAppDownloader

class WebAppServiceImpl : IWebAppService {
    private val cache = HashMap<String, WebAppManager>()
    lateinit var main: WebAppManager

    override fun deleteAllCache() {
        cache.values.forEach {
            it.clearAllPackages()
        }
    }

    override fun getCacheSize(): Long {
        return cache.values.sumOf {
            it.getTotalSize()
        }
    }

    override fun getWebAppManager(appKey: String): WebAppDownloader {
        // An empty key always means the main manager, even if it was not registered under the
        // empty key.
        if (appKey.isEmpty()) return main

        //debug环境下强校验
        if (AppUtils.isDebuggable() && !cache.containsKey(appKey)) {
            throw IllegalArgumentException("appKey $appKey is not exists")
        }

        // Outside debug builds an unknown key falls back to main instead of throwing.
        return cache[appKey] ?: main
    }

    /**
     * Keys already in the map are skipped, so the first config for a key wins, also across
     * repeated calls.
     */
    fun init(vararg configs: WebAppInit) {
        if (configs.isEmpty()) throw IllegalArgumentException("configs is empty")

        var ext: WebAppManager? = null
        configs.forEach {
            val appKey = it.appKey
            if (cache.containsKey(appKey).not()) {
                val manager = WebAppManager().apply {
                    initialize(it)
                }
                cache[appKey] = manager
                // The first manager created in this call becomes main only if no config has an
                // empty key. Keys "a","b" make "a" main; keys "a","" make the "" manager main.
                if (ext == null) {
                    ext = manager
                }
                if (appKey.isEmpty()) {
                    main = manager
                }
            }
        }

        if (ext != null && ::main.isInitialized.not()) {
            main = ext!!
        }

        // Reached only when every config was a duplicate and no earlier call set main.
        if (::main.isInitialized.not()) {
            throw IllegalArgumentException("main is not initialized")
        }
    }

    override fun onScene(path: String) {
        cache.values.forEach {
            it.deleteByPath(path)
        }
    }

    override fun start() {
        cache.values.forEach {
            it.refreshApps()
        }
    }

}
