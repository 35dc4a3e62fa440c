/*
 * Declares the preload tracking callbacks. Each takes a stage that defaults to its own event name,
 * and preloadRequestCallback defaults to a successful result with error code 0.
 */
package webcache

interface WebCacheTracker {

    fun requestBegin(appName: String, path: String, stage: String = "preloadRequestBegin")

    fun begin(appName: String, path: String, stage: String = "begin")

    fun preloadRPCCallback(
        appName: String,
        path: String,
        hitResult: Boolean,
        stage: String = "preloadRPCCallback"
    )

    fun preloadRequestCallback(
        appName: String,
        path: String,
        result: Boolean = true,
        errorCode: Int = 0,
        stage: String = "preloadRequestCallback"
    )
}
