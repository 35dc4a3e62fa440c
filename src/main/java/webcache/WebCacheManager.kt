/*
 * Keeps a per-id preloaded flag in a StateFlow map and schedules one delayed job per id. preload
 * marks the id true, waits five seconds, runs the runnable on the main thread, then marks the id
 * false. cancel stops the pending job and clears the flag. When the config switch is off, every
 * call does nothing, and every id reads as preloaded.
 */
package webcache

import app.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

class WebCacheManager(private val scope: CoroutineScope) {

    private val stateFlow = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    private val state = stateFlow.asStateFlow()

    private val jobs = ConcurrentHashMap<String, Job>()

    private val mutex = Mutex()

    /**
     * Read once, on first use. If the config service or its value is null, the feature defaults to
     * on.
     */
    private val enabled by lazy {
        ServiceFacade
            .getService(ICustomConfig::class.java)
            ?.getMainAppCustomConfig(
                true, "warp#warpApiPreloadV2", "enableTimeoutLog"
            ) ?: true
    }

    private fun isEnabled() = enabled

    /**
     * The map is copied and replaced under the mutex, so concurrent updates for different ids keep
     * each other's entries. UNDISPATCHED starts the coroutine on the caller's thread until it
     * first suspends.
     */
    private fun updateState(id: String, value: Boolean) {
        scope.launch(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
            mutex.withLock {
                val newMap = stateFlow.value.toMutableMap()
                newMap[id] = value
                stateFlow.value = newMap
            }
        }
    }

    fun cancel(id: String) {
        if (!isEnabled()) {
            return
        }
        jobs[id]?.cancel()
        jobs.remove(id)
        updateState(id, false)
    }

    fun isPreloaded(id: String): Boolean {
        if (!isEnabled()) {
            return true
        }
        // Ids that were never preloaded, or were cancelled, read false.
        return state.value[id] ?: false
    }

    fun preload(id: String, runnable: Runnable) {
        if (!isEnabled()) {
            return
        }
        // A repeat preload for the same id cancels the pending job, so the five-second wait starts
        // over.
        jobs[id]?.cancel()
        updateState(id, true)
        // The job runs in a new scope on Dispatchers.Default rather than in the constructor's
        // scope, so cancelling that scope does not stop it.
        jobs[id] = CoroutineScope(Dispatchers.Default).launch {
            try {
                delay(5 * 1000)
                withContext(Dispatchers.Main.immediate) {
                    runnable.run()
                }
                updateState(id, false)
            } catch (ignored: CancellationException) {
                // a cancelled job ends quietly
            } finally {
                // The two-argument remove deletes the entry only if it still maps to this job, so
                // a newer job stored by a later preload for the same id is kept.
                jobs.remove(id, coroutineContext.job)
            }
        }
    }

}
