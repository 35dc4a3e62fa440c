/*
 * Reduces a list of responses to one source value, and times a normal or suspending block. Start
 * and cost are logged only in debuggable builds.
 */
package app.download

import android.os.SystemClock
import android.util.Log
import app.util4.AppUtils
import com.netease.cloudmusic.live.download.DownloadResponse

// 1 for an empty list, 3 when the responses come from different sources
fun List<DownloadResponse>.summarizeSource(): Int {
    // Example: sources [2, 2] give 2, while [2, 5] hit the mismatch and return 3.
    return if (isEmpty()) 1 else {
        forEach {
            if (it.source != this[0].source) {
                return 3
            }
        }
        return this[0].source
    }
}

inline fun <R> measureBlock(vararg log: String, block: () -> R): R {
    val start = SystemClock.elapsedRealtime()
    if(AppUtils.isDebuggable())Log.d("DownloadTime", ">>> start ${log.joinToString(",")}")
    // If block throws, the end line is never logged.
    val r = block.invoke()
    if(AppUtils.isDebuggable())Log.d(
        "DownloadTime",
        "<<< end ${log.joinToString(",")} cost ${SystemClock.elapsedRealtime() - start}ms"
    )
    return r
}


suspend inline fun <R> measureSuspend(vararg log: String, block: suspend () -> R): R {
    val start = SystemClock.elapsedRealtime()
    if (AppUtils.isDebuggable()) Log.d("DownloadTime", ">>> start ${log.joinToString(",")}")
    // The elapsed time also counts any time the coroutine spends suspended inside block.
    val r = block.invoke()
    if(AppUtils.isDebuggable())Log.d(
        "DownloadTime",
        "<<< end ${log.joinToString(",")} cost ${SystemClock.elapsedRealtime() - start}ms"
    )
    return r
}
