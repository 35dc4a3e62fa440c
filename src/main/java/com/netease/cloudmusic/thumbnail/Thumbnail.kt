/*
 * Finds a ThumbnailLoader for an object's class and uses it either to produce an id string or to
 * start a thumbnail load, after unwrapping an ApiResult to its data. Loaders live in one per-class
 * HashMap that both reflection lookups and register write to. A class with no matching loader
 * class gets the shared EmptyLoader cached in its place. Errors are swallowed: getId falls back to
 * "" and load prints the stack trace.
 */
package com.netease.cloudmusic.thumbnail

import android.util.Log
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.retrofit.ApiResult
import mediaui.Identifiable
import app.util4.AppUtils

object Thumbnail: INoProguard {

    private val cache = HashMap<Class<*>, ThumbnailLoader>()

    private val emptyLoader: EmptyLoader by lazy {
        EmptyLoader()
    }

    init {
        //非注解注入模式
        inject()
    }

    /**
     * A cache hit wins, so a register call overrides reflection for that class; otherwise for a
     * class a.b.Song it instantiates "a.b.Song$$ThumbnailLoader". A failed lookup caches
     * emptyLoader so reflection is not retried, and null is returned only for a class without a
     * package.
     */
    private fun findLoader(obj: Any): ThumbnailLoader? {
        val c: Class<*> = obj.javaClass
        val loader = cache[c]
        if (loader != null){
            return loader
        }
        val name = c.`package`?.name ?: return null
        val simpleName = c.simpleName
        val foundLoader = runCatching {
            Class.forName(name + "." + simpleName + "\$\$ThumbnailLoader").newInstance() as? ThumbnailLoader
        }.getOrNull() ?: emptyLoader
        cache[c] = foundLoader
        return foundLoader
    }

    private fun getOne(obj: Any): String {
        val loader = runCatching {
            findLoader(obj)
        }.getOrNull() ?: return ""
        return runCatching {
            loader.getId(obj)
        }.getOrNull() ?: ""
    }

    private fun loadOne(obj: Any, width: Int, height: Int) {
        try {
            findLoader(obj)?.load(obj, width, height)
            if (AppUtils.isDebuggable()) {
                Log.d("Thumbnail", "laod obj=$obj, width=$width, height=$height")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A non-empty id from Identifiable is returned directly; an empty one falls through to the
     * class's loader, and a null object or null data gives "".
     */
    fun getId(obj: Any?): String {
        var obj = obj
        if (obj is ApiResult<*>) {
            obj = obj.data
        }
        if (obj == null) {
            return ""
        }
        if (obj is Identifiable) {
            val idStr = obj.id
            if (idStr.isNotEmpty()) {
                return idStr
            }
        }
        return getOne(obj)
    }

    fun load(obj: Any?, limit: Int = 0, width: Int = 0, height: Int = 0) {
        var obj = obj
        if (obj is ApiResult<*>) {
            obj = obj.data
        }

        if (obj == null) {
            return
        }

        if (obj is List<*>) {
            // 只统计非空元素
            var count = 0
            obj.forEach { item ->
                item?.let {
                    // limit 0 means no cap; with limit 2, the first two non-null items load, then
                    // at the third count is 2, so 2 in 1..2 holds and the return leaves load
                    // entirely. Null items are skipped and not counted.
                    if (limit in 1..count) {
                        return
                    }
                    count++
                    loadOne(it, width, height)
                }
            }
        } else {
            loadOne(obj, width, height)
        }
    }

    fun inject() {
        //注解注入式 不在需要开发者手动注入
    }

    fun register(clazz: Class<*>, loader: ThumbnailLoader) {
        cache[clazz] = loader
    }

}
