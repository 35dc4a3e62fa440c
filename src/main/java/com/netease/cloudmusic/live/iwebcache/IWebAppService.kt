/*
 * Declares a service for locally cached web pages: starting it, reporting a scene path, getting
 * the downloader for an appKey, and measuring or deleting the cache.
 */
package com.netease.cloudmusic.live.iwebcache

import com.netease.cloudmusic.INoProguard
import webapp.WebAppDownloader

/**
 * 本地缓存网页
 */
interface IWebAppService : INoProguard {
    fun start()

    fun onScene(path: String)

    /**
     * 返回指定的WebAppManager
     * @param appKey 资源的 appKey
     */
    fun getWebAppManager(appKey: String): WebAppDownloader

    /**
     * 缓存大小
     */
    fun getCacheSize(): Long

    /**
     * 删除所有缓存
     */
    fun deleteAllCache()
}
