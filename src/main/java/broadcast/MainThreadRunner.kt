/*
 * Runs block on Dispatchers.IO through GlobalScope when called on the main thread with async true;
 * otherwise runs it at once on the caller's thread.
 */
package broadcast

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun runOnMainThread(async: Boolean, block: () -> Unit) {
    val isInMainThread = Thread.currentThread() == Looper.getMainLooper().thread
    when {
        isInMainThread && async -> GlobalScope.launch(Dispatchers.IO) {
            block()
        }
        else                    -> block()
    }
}
