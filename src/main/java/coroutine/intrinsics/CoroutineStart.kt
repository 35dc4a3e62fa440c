/*
 * Starts or resumes coroutines through their interceptor with cancellable resumption. Any
 * exception thrown while doing so goes to a completion and is then rethrown to the caller. Every
 * entry point shares failAndRethrow, so the completion sees the failure even though the caller's
 * stack also unwinds.
 */
package coroutine.intrinsics

import app.dispatch.main.resumeCancellableWith
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

// Reports the failure to the completion, then rethrows it to the caller.
private fun failAndRethrow(completion: Continuation<*>, e: Throwable) {
    completion.resumeWith(Result.failure(e))
    throw e
}

/**
 * The error goes to fatalCompletion, not to the continuation being resumed.
 */
fun Continuation<Unit>.resumeCoroutine(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        failAndRethrow(fatalCompletion, e)
    }
}

fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    try {
        // createCoroutineUnintercepted builds the coroutine without running it, and intercepted
        // hands it to the context's dispatcher before the first resume.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        failAndRethrow(completion, e)
    }
}

fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) =
    try {
        // onCancellation is passed unchanged to resumeCancellableWith.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit),onCancellation)
    } catch (e: Throwable) {
        failAndRethrow(completion, e)
    }
