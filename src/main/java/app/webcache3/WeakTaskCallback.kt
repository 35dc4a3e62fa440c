/*
 * Wraps a download callback weakly, so this wrapper does not keep the lambda alive; calls made
 * after it is collected do nothing.
 */
package app.webcache3

import app.download.DownloadHandle
import java.lang.ref.WeakReference

class WeakTaskCallback(input: (DownloadHandle) -> Unit) : (DownloadHandle) -> Unit {

    private val callbackRef = WeakReference(input)

    fun invokeCallback(task: DownloadHandle) {
        callbackRef.get()?.invoke(task)
    }

    override fun invoke(task: DownloadHandle) {
        invokeCallback(task)
    }

}
