/*
 * Splits the request into batches and fetches them one after another inside compute, reporting
 * each batch's result, null included, to onBatchLoaded. Returns all non-null batch results joined
 * in order; a null or empty batch list gives an empty list.
 */
package app.pipeline2

abstract class BatchTask<R, T> constructor(
    executor: JobExecutor,
    val request: List<R>,
) : ChainedTask<List<T>>(executor) {

    abstract fun splitIntoBatches(request: List<R>): List<List<R>>?
    @Throws(InterruptedException::class)
    abstract fun fetchBatch(requests: List<R>): List<T>?
    abstract fun onBatchLoaded(requests: List<R>, ret: List<T>?)

    @Throws(InterruptedException::class)
    override fun compute(): List<T> {
        val batches = splitIntoBatches(request)
        if (!batches.isNullOrEmpty()) {
            val results = ArrayList<T>()
            for (batch in batches) {
                val batchResult = fetchBatch(batch)
                onBatchLoaded(batch, batchResult)
                batchResult?.let(results::addAll)
            }
            return results
        } else {
            return emptyList()
        }
    }
}
