package app.cache

import kotlinx.coroutines.delay

class DelayedUnsubscribe(
    private val batchLoadCache: BatchLoadCache,
    private val batch: BatchLoadCache.Batch,
) {
    /**
     * Waits releaseDelay ms, then resets the entries for each key of the batch and removes the
     * batch from that key's list, all under the cache's lock.
     */
    suspend fun run() {
        val delayMillis = batchLoadCache.releaseDelay()
        delay(delayMillis)
        // Après le délai, réinitialise les entrées du lot et le détache de chacune de ses clés
        synchronized(batchLoadCache) {
            for (uri in batch.keys()) {
                batchLoadCache.entries()[uri]?.let { unsubscribe ->
                    unsubscribe.value = null
                    unsubscribe.loaded = false
                }
                batchLoadCache.batchesByKey()[uri]?.remove(batch)
            }
        }
    }
}
