package mediaui

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun runOnMainThread(block: () -> Unit) {
    // On the main thread the block is launched on Dispatchers.Default. Elsewhere it runs inline.
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        GlobalScope.launch(Dispatchers.Default) {
            block()
        }
        return
    }
    block()
}
