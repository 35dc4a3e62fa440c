/*
 * Passes each Uri to every handler in list order and ignores their Boolean results, so no handler
 * stops the rest.
 */
package app.uri.handler

import android.net.Uri

class UriHandlerChain(
    private val builders: List<UriHandler>
) {
    /**
     * 将 uri 依次交给所有处理器
     */
    fun dispatch(uri: Uri) {
        builders.forEach { it.handle(uri) }
    }
}
