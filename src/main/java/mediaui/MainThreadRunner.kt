package mediaui

import android.os.Looper
import coroutines.b1
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun runOnMainThread(block: () -> Unit) {
    // On the main thread the block is launched on b1.a(). Elsewhere it runs inline.
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        GlobalScope.launch(b1.a()) {
            block()
        }
        return
    }
    block()
}
