package app.webcache3

import com.netease.cloudmusic.live.download.ProcessData
import java.lang.ref.WeakReference

/**
 * Holds the lambda weakly. The caller must keep a strong reference, or calls are dropped.
 */
class WeakCallback(input: (ProcessData) -> Unit) : (ProcessData) -> Unit {
    private val callbackRef = WeakReference(input)

    fun dispatch(p1: ProcessData) {
        callbackRef.get()?.invoke(p1)
    }

    override fun invoke(p1: ProcessData) {
        dispatch(p1)
    }
}
