/*
 * Callbacks for page start, page finish and load errors, each keyed by URL.
 */
package app.config4

interface WebViewListener {
    fun onReceivedError(errorCode: Int, description: String, failingUrl: String)
    fun onPageStarted(url: String)
    fun onPageFinished(url: String)
}
