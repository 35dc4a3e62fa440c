/*
 * Creates a completable deferred with an optional parent, and completes one from a Result by
 * sending failures to exceptional completion.
 */
package coroutines

fun <T> CompletableDeferred(parent: Job? = null): CompletableDeferred<T> = CompletableDeferredImpl(parent)

fun <T> CompletableDeferred<T>.complete(result: Result<T>): Boolean {
    result.exceptionOrNull().let {
        if (it == null) {
            return complete(result.getOrThrow())
        } else {
            return completeExceptionally(it)
        }
    }
}
