/*
 * Runs a handler for an element that could not be delivered and wraps any handler failure in
 * UndeliveredElementException. The first two functions report that wrapper through
 * handleCoroutineException. The catching variant returns it instead, so callers can fold several
 * failures into one.
 */
package app.dispatch.main

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.handleCoroutineException

internal fun <E> createUndeliveredHandler(handler: ((E) -> Unit), element: E, context: CoroutineContext): ((Throwable) -> Unit) {
    // The Throwable given to the returned lambda is ignored; only element and context are used.
    return { callUndeliveredElement(handler, element, context) }
}

internal fun <E> callUndeliveredElement(handler: ((E) -> Unit), element: E, context: CoroutineContext) {
    callUndeliveredElementCatching(handler, element, null)?.let { handleCoroutineException(context, it) }
}

internal fun <E> callUndeliveredElementCatching(handler: ((E) -> Unit), element: E, undeliveredElementException: UndeliveredElementException? = null): UndeliveredElementException? {
    try {
        handler(element)
    } catch (e: Throwable) {
        // A new wrapper is made when none exists yet or when the existing one already wraps this
        // same exception. Otherwise the failure is added as suppressed to the existing wrapper,
        // which is then returned.
        if (undeliveredElementException == null || undeliveredElementException.cause === e) {
            return UndeliveredElementException("Exception in undelivered element handler for $element", e)
        } else {
            undeliveredElementException.addSuppressed(e)
        }
    }
    return undeliveredElementException
}
