package retrofit2

import android.os.SystemClock
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 比较新旧参数是否一致, 长度不相等时直接返回 false, 忽略 [LoadInfo] 与 [Continuation] 参数
 */
fun isSameArgs(args: Array<Any?>, old: Array<Any?>): Boolean {
    if (old.size != args.size) return false
    old.forEachIndexed { i, oldArg ->
        if (oldArg !is LoadInfo && oldArg !is Continuation<*>) {
            val arg = args[i]
            // Maps compare one way: {a=1} vs {a=1, b=2} counts as same, since only old keys are
            // checked, and a null old value matches a missing key.
            val isSame = if (oldArg is Map<*, *> && arg is Map<*, *>) {
                var isSame = true
                var key: Any?
                oldArg.forEach { (k, v) ->
                    key = k
                    if (v != arg[key]) {
                        isSame = false
                    }
                }
                isSame
            } else {
                oldArg == arg
            }
            if (!isSame) return false
        }
    }
    return true
}

/**
 * Results of calls made with a LoadInfo argument, kept under the LoadInfo's id. A Preload call, or
 * a CacheLoad call with asCache, registers an item before it runs; a later CacheLoad call with the
 * same id and the same arguments waits for that item instead of calling the server again. Items
 * expire LoadInfo.timeout ms after they were registered and are dropped then.
 */
internal object RetrofitCache {

    private val mutex = Mutex()

    /**
     * Items by id, newest first, linked through CacheItem.next.
     */
    private val items = HashMap<String, CacheItem<*>>()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var timeoutJob: Job? = null

    /**
     * The result of the newest live item for key whose arguments match, waiting for it if its
     * call is still running; null when there is none. An item whose call failed throws its error.
     */
    suspend fun <T> get(key: String, args: Array<Any?>): T? {
        val item = mutex.withLock {
            val now = SystemClock.elapsedRealtime()
            var current = items[key]
            while (current != null && (current.remainingTime(now) <= 0 || !isSameArgs(args, current.args))) {
                current = current.next
            }
            current
        } ?: return null
        @Suppress("UNCHECKED_CAST")
        return item.await() as T
    }

    /**
     * Registers a new item for key; the caller completes it with the call's result.
     */
    suspend fun <T> put(key: String, info: LoadInfo, args: Array<Any?>): CacheItem<T> {
        val item = CacheItem<T>(info, args)
        mutex.withLock {
            item.next = items[key]
            items[key] = item
        }
        scope.insertTimeout()
        return item
    }

    /**
     * Drops the expired items, then sleeps until the next one expires, until none is left. A new
     * run replaces the one before it.
     */
    suspend fun scheduleTimeout() {
        val job = coroutineContext[Job]
        mutex.withLock {
            timeoutJob?.takeIf { it !== job }?.cancel()
            timeoutJob = job
        }
        while (true) {
            val wait = mutex.withLock {
                val now = SystemClock.elapsedRealtime()
                var next = Long.MAX_VALUE
                val keys = items.keys.toList()
                for (key in keys) {
                    var head: CacheItem<*>? = null
                    var tail: CacheItem<*>? = null
                    var current = items[key]
                    while (current != null) {
                        val following = current.next
                        val remaining = current.remainingTime(now)
                        if (remaining > 0) {
                            current.next = null
                            if (tail == null) head = current else tail.next = current
                            tail = current
                            next = minOf(next, remaining)
                        }
                        current = following
                    }
                    if (head == null) items.remove(key) else items[key] = head
                }
                if (next == Long.MAX_VALUE) {
                    if (timeoutJob === job) timeoutJob = null
                    null
                } else {
                    next
                }
            } ?: return
            delay(wait)
        }
    }
}
