package anticheat

import android.os.Looper
import coroutines.b1
import coroutines.i_2
import coroutines.q1_2

fun runOnMainThread(runnable: () -> Unit) {
    // On the main thread the runnable goes through i_2.d; elsewhere it runs inline on the caller.
    if (Thread.currentThread() === Looper.getMainLooper().thread) {
        i_2.d(q1_2.a, b1.b(), null, { _, _ ->
            runnable()
        }, 2, null)
    } else {
        runnable()
    }
}
