/*
 * Resolves a host name to address strings under a time limit and caches non-empty results for one
 * minute. resolveWithTimeout checks the cache, runs resolve on the IO dispatcher and waits for it
 * inside withTimeout. resolve uses either the platform resolver or the diagnose tool, depending on
 * a config flag that is read on each call. Timeouts and errors give an empty DnsBean, while other
 * cancellations are rethrown.
 */
package app.gartavia

import android.text.TextUtils
import app.log2.DebugLog
import com.netease.cloudmusic.diagnose.NetworkDiagnoseTool
import app.diagnose3.NetworkDiagnoseConfig
import app.diagnose.AppHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout
import java.net.InetAddress
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

object DnsResolver2 {
    // Resolved results keyed by host name and the app holder's current state
    private val cache = ConcurrentHashMap<String, DnsBean>()

    private fun resolve(hostname: String): Array<String> {
        if (NetworkDiagnoseConfig.enableUseSystemDns) {
            try {
                // Any lookup error ends in the empty array below, which is the same result as a
                // host with no addresses.
                return InetAddress.getAllByName(hostname).map { it.hostAddress }.filter {
                    !TextUtils.isEmpty(
                        it
                    )
                }.toTypedArray()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return arrayOf()
        }

        return NetworkDiagnoseTool.instance.dns(hostname)
    }

    suspend fun resolveWithTimeout(host: String, timeoutMs: Long, enableCache: Boolean): DnsBean {
        return try {
            val key = host + "_" + AppHolder.sdkState
            if (enableCache) {
                val dns = cache[key]
                // updateTime holds an expiry, not a store time: an entry saved at 1,000,000 ms
                // stays valid until 1,060,000 ms. On a hit, the cached instance itself is marked
                // and returned.
                if (dns != null && dns.updateTime > 0 && System.currentTimeMillis() < dns.updateTime) {
                    dns.isFromCache = true
                    return dns
                }
            }

            var dnsServer = emptyArray<String>()
            val job = CoroutineScope(Dispatchers.IO).async {
                dnsServer = resolve(host)
            }

            withTimeout(timeoutMs) {
                job.await()
            }

            DnsBean().apply {
                dns = dnsServer
                isFromCache = false
            }.also {
                // Empty results are not cached, so a failed lookup is tried again on the next
                // call.
                if (enableCache && dnsServer.isNotEmpty()) {
                    it.updateTime = System.currentTimeMillis() + 60 * 1000 /*1分钟*/
                    cache[key] = it
                }
            }
        } catch (e: Throwable) {
            // TimeoutCancellationException is a kind of CancellationException, so it must be
            // tested first or timeouts would be rethrown.
            if (e is TimeoutCancellationException) {
                DebugLog.e("NEDDNSUtil", "[ $host ] getLocalDns timeout, timeoutMs = [ $timeoutMs ]")
            } else if (e is CancellationException) {
                throw e
            } else {
                e.printStackTrace()
            }

            DnsBean()
        }
    }
}
