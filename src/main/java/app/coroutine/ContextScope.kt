/*
 * Wraps a coroutine context as a scope that can be closed, so a holder that closes its values also
 * cancels any coroutines started in it.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

internal class ContextScope(context: CoroutineContext) : Closeable,
    CoroutineScope {
    private val context: kotlin.coroutines.CoroutineContext = context

    /**
     * Cancels the context's Job, and with it every child coroutine.
     */
    override fun close() {
        coroutineContext.cancel()
    }

    override val coroutineContext: kotlin.coroutines.CoroutineContext
        get() = context
}
