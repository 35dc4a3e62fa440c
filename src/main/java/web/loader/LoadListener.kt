/*
 * Callbacks from WebLoadManager for one identify key. onUrlLoaded is routed by URL key.
 */
package web.loader

interface LoadListener {
    fun onUrlLoaded(urlKey: String)
    fun onCountChanged(identify: String, preCount: Int, postCount: Int)
    fun onStateChanged(identify: String, urlKey: String, state: LoadState, message: String?)
    fun onFinish(identify: String)
    fun onRetry(identify: String)
    fun onStart(identify: String)
}
