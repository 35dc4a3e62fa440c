/*
 * Holds shared pre-request state: a ready flag only this class can set, a cancel flag, and extras
 * kept in insertion order.
 */
package com.netease.cloudmusic.network.cache

import app.net.callback.ResponseType

abstract class PreCacheBase<T>(preCacheCallback: ResponseType<T>? = null) {
    var ready: Boolean = false
        private set


    /**
     * 是否已关闭预请求
     */
    var isCancelled = false
        get() = field

    /**
     * 请求完成后额外添加要在callback中返回的字段
     */
    val extras: MutableMap<String, Any> = LinkedHashMap()
}
