/*
 * When the config flag is on, pings every host in the two ABTestNames lists at once on the IO
 * dispatcher. It records whether each address family answered and derives a combined availability
 * flag. The time spent is added to the stored ping time. Any throwable is printed and swallowed,
 * so a failed probe never leaves this method.
 */
package app.diagnose4

import app.diagnose.ABTestNames
import app.diagnose3.DiagnoseTask
import app.log2.DebugLog
import app.gartavia.IpPinger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class DualStackDiagnose(diagnoseContext: DiagnoseTask) : JobAwareDiagnoser(diagnoseContext) {
    override suspend fun diagnose() {
        try {
            val globalConfig = diagnoseContext.globalConfig
            if (!globalConfig.isHttpdnsEnabled) {
                return
            }

            // The scope returns only after both outer asyncs finish; if one throws, the others are
            // cancelled and the error reaches the catch below.
            coroutineScope {
                DebugLog.log("")
                val diagnoseState = diagnoseContext.diagnoseState
                // Elapsed time is added to the value read before the pings start
                val previousPingTime = diagnoseState.getPingTime()
                val startTime = System.currentTimeMillis()

                val ipv4Def = async {
                    // A family counts as available if at least one ping succeeded with packet loss
                    // under 100%; an empty list yields false.
                    ABTestNames.HTTPDNS_IPV4.map {
                        async(Dispatchers.IO) {
                            IpPinger.pingAsync(
                                it, globalConfig.pingPkgCount, globalConfig.pingTimeout)
                                .also { DebugLog.log(it.resultInfo) }
                        }
                    }.awaitAll().any { it.result && it.packetLossRate.toInt() < 100 }
                }
                val ipv6Def = async {
                    ABTestNames.HTTPDNS_IPV6.map {
                        async(Dispatchers.IO) {
                            IpPinger.pingAsync(
                                it, globalConfig.pingPkgCount, globalConfig.pingTimeout)
                                .also { DebugLog.log(it.resultInfo) }
                        }
                    }.awaitAll().any { it.result && it.packetLossRate.toInt() < 100 }
                }
                diagnoseState.setIpv4Available(ipv4Def.await())
                diagnoseState.setIpv6Available(ipv6Def.await())
                // True when either family is available, since this is the negation of both being
                // unavailable.
                diagnoseState.setHttpdnsAvailable(!(!diagnoseState.isIpv4Available() && !diagnoseState.isIpv6Available()))

                // Accumulates rather than overwrites: for example, 300 ms stored before plus 1200
                // ms spent here stores 1500.
                diagnoseState.setPingTime(previousPingTime + (System.currentTimeMillis() - startTime))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
