package anticheat

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.GlobalScope

fun runOnMainThread(runnable: () -> Unit) {
    // On the main thread the runnable goes through launch; elsewhere it runs inline on the caller.
    if (Thread.currentThread() === Looper.getMainLooper().thread) {
        GlobalScope.launch(Dispatchers.IO) {
            runnable()
        }
    } else {
        runnable()
    }
}
