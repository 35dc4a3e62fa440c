/*
 * Holds one pending or finished load: its LoadInfo, arguments and a deferred that waiters suspend
 * on until complete or completeExceptionally resolves it. complete also keeps the value in data.
 */
package retrofit2

import android.os.SystemClock
import kotlinx.coroutines.CompletableDeferred

internal class CacheItem<T : Any?>(
    val info: LoadInfo,
    val args: Array<Any?>,
    val start: Long = if (info.timeout > 0L) SystemClock.elapsedRealtime() else 0L,
    var data: T? = null,
    val callback: CompletableDeferred<T> = CompletableDeferred()
) {
    val timeout: Long get() = info.timeout
    var next: CacheItem<*>? = null
    suspend fun await(): T {
        return callback.await()
    }

    fun complete(input: T) {
        data = input
        callback.complete(input)
    }

    fun completeExceptionally(exception: Throwable) {
        callback.completeExceptionally(exception)
    }

    /**
     * start is 0 unless timeout is positive. For example, timeout 10000, start 5000 and now 12000
     * give 3000 ms left.
     */
    fun remainingTime(now: Long): Long {
        return timeout + start - now
    }

    companion object {
        /**
         * Builds a new zero-timeout Preload item on every access.
         */
        val empty: CacheItem<Any>
            get() {
                return CacheItem(Preload(timeout = 0L), emptyArray())
            }
    }
}
