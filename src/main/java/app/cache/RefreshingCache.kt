package app.cache

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds one lazily loaded value. Concurrent callers share a single in-flight load. A failed load
 * gives waiters null and leaves the cache empty, so the next call retries. A stored value is
 * cleared period ms after its load finishes.
 */
open class RefreshingCache<V>(
    private val scope: CoroutineScope,
    private val period: Long,
    private val provider: suspend (V?) -> V,
) {
    @Volatile
    private var refreshJob: Job? = null

    @Volatile
    private var cachedValue: V? = null

    // Si on est déjà en train de charger la valeur, on renvoie un deferred "en attente"
    @Volatile
    private var pendingDeferred: CompletableDeferred<V?>? = null

    /**
     * Charge la valeur via provider
     * et programme son expiration après `period` ms.
     */
    protected open suspend fun loadValue(): V {
        // The provider always receives null here, never the previous value.
        val result = provider(null)
        synchronized(this) {
            // Cancels any earlier timer, so only the latest load's expiry clears the value.
            scheduleExpiry()
        }
        return result
    }

    /**
     * Callers hold the lock, so two callers cannot both start a load.
     */
    private fun startLoading(): CompletableDeferred<V?> {
        val deferred = CompletableDeferred<V?>()
        // Set before launching so callers arriving during the load reuse this deferred.
        pendingDeferred = deferred

        // Lance le chargement dans un coroutine
        scope.launch {
            try {
                val result = loadValue()
                synchronized(this@RefreshingCache) {
                    setCachedValue(result)
                    if (pendingDeferred === deferred) setPendingDeferred(null)
                }
                // Waiters still get the result even if invalidate cleared the pending slot
                // meanwhile.
                deferred.complete(result)
            } catch (t: Throwable) {
                // On vide la valeur et on remet le pending à null pour permettre une nouvelle tentative
                synchronized(this@RefreshingCache) {
                    setCachedValue(null)
                    if (pendingDeferred === deferred) setPendingDeferred(null)
                }
                // Waiters get null instead of the exception.
                deferred.complete(null)
            }
        }
        return deferred
    }

    /**
     * Renvoie immédiatement cachedValue s'il n'est pas null
     * sinon renvoie un Deferred qui sera complété
     * quand la valeur sera chargée (ou renvoie null en cas d'erreur).
     */
    suspend fun getValue(): V? {
        val current =
            synchronized(this) {
                cachedValue
            }
        if (current != null) {
            return current
        }

        val deferred = synchronized(this) { pendingDeferred ?: startLoading() }
        return deferred.await()
    }

    /**
     * Permet d'attendre la complétion du chargement même si cachedValue
     * n'a pas encore été renseigné. Peut renvoyer null si provider a planté.
     */
    suspend fun awaitValue(): V? {
        // Ignores cachedValue: with no load in progress it starts a new one even when a value is
        // cached.
        val deferred = synchronized(this) { pendingDeferred ?: startLoading() }

        return deferred.await()
    }

    /**
     * A load already running still stores its result when it finishes.
     */
    fun invalidate() {
        synchronized(this) {
            cachedValue = null
            pendingDeferred = null
        }
    }

    fun getPeriod(): Long = period // Getter pour période

    private fun scheduleExpiry() {
        refreshJob?.cancel()
        refreshJob =
            scope.launch {
                delay(period)
                synchronized(this@RefreshingCache) {
                    setCachedValue(null)
                    setRefreshJob(null)
                }
            }
    }

    protected fun setCachedValue(value: V?) {
        cachedValue = value
    }

    protected fun setRefreshJob(job: Job?) {
        refreshJob = job
    }

    protected fun setPendingDeferred(deferred: CompletableDeferred<V?>?) {
        pendingDeferred = deferred
    }
}
