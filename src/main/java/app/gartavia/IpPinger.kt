/*
 * Checks the address family of an IP string and measures reachability by sending a set number of
 * isReachable probes on the IO dispatcher. pingAsync wraps pingHost and stamps the total wall time
 * onto the result. pingHost resolves the address, counts answered and unanswered probes, and fills
 * a PingResult whose resultInfo is a pipe-separated line of IP, localized verdict, loss percentage
 * and average milliseconds. If resolution fails or no probe returns an answer, describeError
 * builds the line and result is left unset.
 */
package app.gartavia

import app.diagnose.AppHolder
import app.res.StringRes2
import com.netease.cloudmusic.diagnose.NetworkDiagnoseTool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * IP Ping 工具
 */
object IpPinger {

    /**
     * 判断 IP 是否为 IPv4
     */
    fun isIpv4(ip: String): Boolean {
        return try {
            // getByName parses a literal address directly but resolves a hostname, and any failure
            // is reported as false.
            InetAddress.getByName(ip) is Inet4Address
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 判断 IP 是否为 IPv6
     */
    fun isIpv6(ip: String): Boolean {
        return try {
            InetAddress.getByName(ip) is Inet6Address
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 异步执行 Ping 操作
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun pingAsync(ip: String, pingPkgCount: Int, timeout: Long): NetworkDiagnoseTool.PingResult {
        var result = NetworkDiagnoseTool.PingResult()
        try {
            val startTime = System.currentTimeMillis()
            CoroutineScope(Dispatchers.IO).async {
                result = pingHost(ip, pingPkgCount, timeout)
            }.await()
            // Timed around the await, so it includes dispatch time as well as the whole probe
            // loop.
            result.duration = System.currentTimeMillis() - startTime
        } catch (ce: CancellationException) {
            throw ce
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return result
    }

    /**
     * 执行实际的 Ping 操作
     */
    private fun pingHost(ip: String, pingPkgCount: Int, timeout: Long): NetworkDiagnoseTool.PingResult {
        var result = NetworkDiagnoseTool.PingResult()
        var repliesOk = 0
        var repliesFail = 0
        var errorThrow: Throwable? = null
        result.pingIp = ip
        var address: InetAddress? = null
        try {
            address = InetAddress.getByName(ip)
        } catch (t: Throwable) {
            result.resultInfo = describeError(ip, t)
            t.printStackTrace()
        }
        if (address == null) {
            return result
        }
        // 每个包的超时为总超时的一半按包数均分
        val timeoutFloat = timeout / (2f * pingPkgCount)
        val start = System.currentTimeMillis()
        for (i in 0 until pingPkgCount) {
            try {
                if (address.isReachable(timeoutFloat.toInt())) {
                    repliesOk += 1
                } else {
                    repliesFail += 1
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                // Only the last thrown error is kept, and a probe that throws counts as neither a
                // reply nor a failure.
                errorThrow = t
            }
        }
        val duration = (System.currentTimeMillis() - start)
        // A packet count of 0 also lands here, with errorThrow null, so the last two error fields
        // are empty.
        if ((repliesOk <= 0) && (repliesFail <= 0)) { // 全部异常
            result.resultInfo = describeError(ip, errorThrow)
        } else {
            result.result = true
            result.totalPackets = pingPkgCount
            // For example, 1 failure out of 4 gives 25.0. Probes that threw still count in the
            // denominator but not as lost.
            result.packetLossRate = (100.0 * repliesFail) / pingPkgCount
            // The average is loop wall time over all probes. For example, 800 ms over 4 probes is
            // 200 ms, which marks the network weak even with zero loss.
            val avgMs = duration / pingPkgCount.toFloat()
            result.weakNetwork = (result.packetLossRate > 0) || (avgMs > 150.0f)
            // Full loss is checked first because 100% loss also sets weakNetwork.
            val pingResultStr = if (result.packetLossRate == 100.0)
                AppHolder.application.getString(StringRes2.ping_lost)
            else if (result.weakNetwork == true)
                AppHolder.application.getString(StringRes2.ping_weak)
            else
                AppHolder.application.getString(StringRes2.ping_normal)

            // Yields text like "ip|verdict|丢包率:25.0%|200.0ms", with one decimal place for both
            // numbers.
            result.resultInfo = String.format(
                Locale.getDefault(),
                "%s|%s|丢包率:%.1f%%|%.1fms",
                ip,
                pingResultStr,
                result.packetLossRate,
                avgMs
            )
        }
        return result
    }

    /**
     * 描述错误信息
     */
    private fun describeError(ip: String, t: Throwable?): String {
        // Builds "ip|error text|exception simple name|message"; the last two fields are empty when
        // no throwable is passed.
        return String.format(
            Locale.getDefault(),
            "%s|%s|%s|%s",
            ip,
            AppHolder.application.getString(StringRes2.ping_error),
            t?.javaClass?.simpleName ?: "",
            t?.message ?: ""
        )
    }
}
