/*
 * Runs suspend blocks on the current thread without dispatching. The outcome either goes to a
 * completion or is returned straight to the caller. The two start functions install the
 * completion's thread context only for the block's first segment. If the block finishes without
 * suspending, they resume the completion at once; if it suspends, the block resumes the completion
 * itself later. The undispatchedResult functions use the ScopedCoroutine itself as the completion
 * and pass any immediate value or wrapped exception to complete. They return COROUTINE_SUSPENDED
 * when the block suspends or complete reports SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.intrinsics

import app.dispatch.main.ScopedCoroutine
import app.dispatch.main.restoreThreadContext
import app.dispatch.main.updateThreadContext
import coroutines.CompletedWithException
import coroutines.ContinuationException
import coroutines.CoroutineResults
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    // Every later resume goes through the probe-returned continuation, so a debug probe sees the
    // whole lifecycle.
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        val result = try {
            startCoroutineUninterceptedOrReturn(probeCompletion)
        }finally {
            // Restoring in finally puts back the previous thread context even when the block
            // throws in its first segment.
            restoreThreadContext(context, oldValue)
        }
        result
    }catch (e:Throwable){
        probeCompletion.resumeWithException(e)
        // Returning here skips the resume below, so the completion is resumed only once.
        return
    }
    if(result!==COROUTINE_SUSPENDED){
        @Suppress("UNCHECKED_CAST")
        probeCompletion.resume(result as T)
    }
}

fun <R, T> (suspend (R) -> T).startCoroutineUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val result = updateThreadContext(context, null).let { oldValue ->
            try {
                startCoroutineUninterceptedOrReturn(receiver, probeCompletion)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        }
        result
    } catch (e: Throwable) {
        probeCompletion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        probeCompletion.resume(result as T)
    }
}

fun <T, R> ScopedCoroutine<T>.undispatchedResult(receiver: R, block: suspend (R) -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw is wrapped so it reaches complete the same way a normal result does.
        CompletedWithException(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val completionState = complete(result)
    if (completionState === CoroutineResults.SUSPENDED) return COROUTINE_SUSPENDED
    if (completionState is CompletedWithException) throw completionState.cause
    return CoroutineResults.toResult(completionState)
}

// Like undispatchedResult, but a failure caused by this coroutine's own ContinuationException
// does not propagate; the block's own result (or its exception) is used instead.
fun <T, R> ScopedCoroutine<T>.undispatchedResultCancellable(receiver: R, block: suspend (R) -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedWithException(e)
    }
    return if (result === COROUTINE_SUSPENDED) {
        COROUTINE_SUSPENDED
    } else {
        val completionState = complete(result)
        when {
            completionState === CoroutineResults.SUSPENDED -> COROUTINE_SUSPENDED
            completionState is CompletedWithException -> {
                val cause = completionState.cause
                // The identity check limits this to a ContinuationException raised for this very
                // coroutine.
                if (cause is ContinuationException && cause.continuation === this)
                    (result as? CompletedWithException)?.let { throw it.cause } ?: result
                else
                    throw cause
            }
            else -> CoroutineResults.toResult(completionState)
        }
    }
}
