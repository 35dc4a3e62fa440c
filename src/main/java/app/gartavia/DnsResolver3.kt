/*
 * Runs a traceroute to the host on the IO dispatcher and returns its lines as a string array; the
 * array stays empty if the call throws anything other than cancellation.
 */
package app.gartavia

import com.netease.cloudmusic.diagnose.NetworkDiagnoseTool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.util.concurrent.CancellationException

/**
 * 对主机执行 traceroute
 */
object DnsResolver3 {
    /**
     * 异步对主机执行 traceroute
     */
    suspend fun resolveHost(host: String): Array<String> {
        var result: Array<String> = arrayOf()
        try {
            CoroutineScope(Dispatchers.IO).async {
                result = NetworkDiagnoseTool.instance.traceroute(host)
            }.await()
        } catch (ce: CancellationException) {
            // Cancellation is rethrown so the calling coroutine stops instead of getting an empty
            // array.
            throw ce
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return result
    }
}
