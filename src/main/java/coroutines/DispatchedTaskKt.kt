/*
 * Routes a dispatched task to its continuation according to an integer resume mode. dispatch does
 * one of three things: it hands the task to the delegate's dispatcher, runs it on the thread-local
 * unconfined event loop when no dispatch is needed, or resumes it directly. resume takes the
 * task's state once and turns it into a success or failure Result. For undispatched resumption it
 * swaps in the continuation's thread context around the call and restores it afterwards.
 */
package coroutines

import app.dispatch.main.DispatchedContinuation
import internals.NO_THREAD_ELEMENTS
import internals.restoreThreadContext
import internals.updateThreadContext
import kotlin.coroutines.Continuation

internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    val delegate = this.delegate
    // mode 4 resumes in place without dispatching
    val undispatched = mode == 4
    // The dispatcher path needs a DispatchedContinuation delegate and modes that agree on
    // cancellability: mode 1 against resumeMode 2 qualifies, while mode 0 against resumeMode 1
    // falls through to a direct resume.
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode == resumeMode.isCancellableMode) {
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        if (dispatcher.isDispatchNeeded(context)) dispatcher.dispatch(context, this)
        else resumeUnconfined()
    } else {
        // resume on the current thread without going through a dispatcher
        resume(delegate, undispatched)
    }
}

// modes 1 and 2 are the cancellable ones
internal val Int.isCancellableMode get() = this == 1 || this == 2

// mode 2 is the cancellable reusable one
internal val Int.isReusableMode get() = this == 2

internal fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, undispatched: Boolean) {
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result: Result<T> = if (exception != null) Result.failure(exception)
    else Result.success(getSuccessfulResult(state))
    if (undispatched) {
        // Undispatched resumption requires a DispatchedContinuation delegate; any other delegate
        // type fails this cast.
        val dc = delegate as DispatchedContinuation<T>
        val context = dc.continuation.context
        val oldValue = updateThreadContext(context, dc.countOrElement)
        val undispatchedCompletion =
                if (oldValue !== NO_THREAD_ELEMENTS) startedUndispatchedCoroutine(
                        dc.continuation, context, oldValue)
                else null
        try {
            dc.continuation.resumeWith(result)
        } finally {
            // The context is restored unless an undispatched completion was created and reports
            // that it should not restore.
            if (undispatchedCompletion == null || undispatchedCompletion.shouldRestore())
                restoreThreadContext(context, oldValue)
        }
    } else {
        delegate.resumeWith(result)
    }
}

private fun DispatchedTask<*>.resumeUnconfined() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    if (eventLoop.isUnconfinedLoopActive) {
        // When unconfined loop is active -- dispatch to this loop
        eventLoop.dispatchUnconfined(this)
    } else {
        // Was not active -- run event loop until all unconfined tasks are executed
        eventLoop.incrementUseCount(unconfined = true)
        try {
            resume(delegate, undispatched = true)
            // Drains queued unconfined tasks, including those dispatched by the code just resumed,
            // before the loop's use count is released.
            while (eventLoop.processUnconfinedEvent()) {
            }
        } catch (e: Throwable) {
            handleFatalException(exception = e, finallyException = null)
        } finally {
            eventLoop.decrementUseCount(unconfined = true)
        }
    }
}
