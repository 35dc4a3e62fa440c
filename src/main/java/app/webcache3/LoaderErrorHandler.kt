/*
 * Coroutine exception handler that reports every exception it is given to WebAppLogger as an error
 * tagged backGroundLoader.
 */
package app.webcache3

import app.filter.WebAppLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoaderErrorHandler(key: CoroutineExceptionHandler.Key) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        WebAppLogger.log("error", "backGroundLoader", ExceptionLogBlock(exception))
    }
}
