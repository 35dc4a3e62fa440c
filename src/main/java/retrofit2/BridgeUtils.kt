/*
 * Runs a service call that reports its result through a continuation placed in the last argument
 * slot, and blocks the calling thread until that call resumes. invokeSuspend first looks for a
 * LoadInfo argument: a CacheLoad may return a cached value at once, while a Preload, or a
 * CacheLoad with asCache set, gets an item from RetrofitCache.put. That item is then completed
 * with the call's value or failure. Debug builds wrap each call in a trace section named by the
 * same key. invokeThumbnailSuspend only makes the call and passes its value to the callback.
 */
package retrofit2

import android.util.Log
import app.util4.AppUtils
import app.util4.Trace2
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun <T : Any?> ServiceWrapper<T>.invokeSuspend(callback: ((T) -> Unit)?, args: Array<Any?>): T {
    return runBlocking<T> {
        val info = args.find { it is LoadInfo } as? LoadInfo
        // The key falls back to method.toString() when there is no LoadInfo or its id is empty. It
        // is written back so that the cache and later lookups use the same id.
        val key = info?.id?.takeIf { it.isNotEmpty() } ?: method.toString()
        info?.id = key
        if (AppUtils.isDebug()) {
            Trace2.beginSection(key)
        }
        val item = if (info != null) {
            when (info) {
                is CacheLoad -> {
                    if (AppUtils.isDebug()) Log.d("QuickRetrofit", "cache start, key = $key")
                    // Any exception while reading the cache counts as a miss.
                    val cache = runCatching {
                        RetrofitCache.get<T>(key, args)
                    }.getOrNull()
                    if (AppUtils.isDebug()) Log.d("QuickRetrofit", "cache loaded, key = $key, cache = $cache")
                    if (cache != null) {
                        // The early return skips the endSection calls further down, so the trace
                        // section is closed here.
                        if (AppUtils.isDebug()) Trace2.endSection()
                        callback?.invoke(cache)
                        return@runBlocking cache
                    }
                    /**
                     * 存到缓存中
                     */
                    if (info.asCache) RetrofitCache.put<T>(key, info, args)
                    else null
                }
                is Preload -> {
                    if (AppUtils.isDebug()) Log.d("QuickRetrofit", "preload start, key = $key")
                    RetrofitCache.put<T>(key, info, args)
                }
                else -> null
            }
        } else null
        val value = runCatching {
            // The last argument slot is overwritten with the continuation, so callers must reserve
            // it; wrapper.invoke is expected to resume it.
            suspendCancellableCoroutine<T> { continuation ->
                args[args.size - 1] = continuation
                wrapper.invoke(args)
            }
        }.getOrElse {
            // The pending item is failed with the same exception before it is rethrown, so nothing
            // awaiting it is left waiting.
            item?.completeExceptionally(it)
            if (AppUtils.isDebug()) Trace2.endSection()
            throw it
        }
        if (AppUtils.isDebug()) {
            Trace2.endSection()
        }
        item?.complete(value)
        if (item != null && AppUtils.isDebug()) Log.d("QuickRetrofit", "preload end, key = $key")
        callback?.invoke(value)
        value
    }
}

internal suspend fun <T : Any?> ServiceWrapper<T>.invokeThumbnailSuspend(callback: ((T) -> Unit), args: Array<Any?>): T {
    return runBlocking<T> {
        suspendCancellableCoroutine<T> { continuation ->
            args[args.size - 1] = continuation
            wrapper.invoke(args)
        }.apply {
            callback.invoke(this)
        }
    }
}
