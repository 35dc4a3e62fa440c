/*
 * Turns a Play services Task into a suspending call. A task that has already finished is read at
 * once. Otherwise the coroutine suspends until a completion listener, run on DirectExecutor,
 * resumes it with the result, the exception, or a cancellation.
 */
package app.tasks

import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import com.google.android.gms.tasks.Task as AccountTask
import com.google.android.gms.tasks.CancellationTokenSource

suspend fun <T> AccountTask<T>.await(): T {
    return awaitWith(null)
}

private suspend fun <T> AccountTask<T>.awaitWith(cancellationTokenSource: CancellationTokenSource?): T {
    // Fast path: the exception is checked before the cancelled flag, so a failed task throws its
    // own exception.
    if (isComplete()) {
        val e = getException()
        if (e != null) throw e
        if (isCanceled()) throw CancellationException("Task $this was cancelled normally.")
        return getResult()
    }
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(DirectExecutor) { task ->
            val e = task.getException()
            if (e == null) {
                if (task.isCanceled()) {
                    // Cancelling the continuation makes await throw CancellationException in the
                    // caller.
                    cont.cancel()
                } else {
                    cont.resume(task.getResult())
                }
            } else {
                cont.resumeWithException(e)
            }
        }
    }
}
