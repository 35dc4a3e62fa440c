/*
 * Holds a progress callback only weakly; once the lambda is collected, each dispatch is silently
 * dropped.
 */
package app.webcache3

import com.netease.cloudmusic.live.download.ProcessData
import java.lang.ref.WeakReference

class WeakCallback(input: (ProcessData) -> Unit) : (ProcessData) -> Unit {
    private val callbackRef = WeakReference(input)

    fun dispatch(process: ProcessData) {
        callbackRef.get()?.invoke(process)
    }

    override fun invoke(process: ProcessData) {
        dispatch(process)
    }
}
