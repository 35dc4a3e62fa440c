/*
 * Runs DNS and ping diagnostics for every host key in the context's domains JSON and stores one
 * JSON report per host in the diagnose state. Each host gets a DnsDiagnoseInfo seeded with its
 * configured HTTPDNS IPs. All hosts are then resolved through local DNS concurrently, and after
 * that phase ends the JSON-listed IPs plus one resolved IP per host are pinged concurrently. The
 * wall-clock time of each phase is added to the state's running counters. Any Throwable, including
 * cancellation, is printed and swallowed.
 */
package app.diagnose4

import android.text.TextUtils
import app.config.AppConfigHolder
import app.diagnose3.DiagnoseTask as DiagnoseContext
import app.diagnose3.DnsDiagnoseInfo
import app.log2.DebugLog
import app.gartavia.DnsResolver2
import app.gartavia.IpPinger
import app.gartavia.JsonUtils
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import kotlin.system.measureTimeMillis

class DomainDiagnoser(diagnoseContext: DiagnoseContext) : JobAwareDiagnoser(diagnoseContext) {

    override suspend fun diagnose() {
        try {
            val globalConfig = diagnoseContext.globalConfig
            val diagnoseState = diagnoseContext.diagnoseState
            val domainsJson = diagnoseContext.domainsJson

            // 创建线程安全的DnsDiagnoseInfo集合
            val hostResults = ConcurrentHashMap<String, DnsDiagnoseInfo>()
            // Keys come from one JSON object, so each hostname gets exactly one entry.
            for (hostname in domainsJson.keys()) {
                val hostResult = DnsDiagnoseInfo(hostname)
                hostResult.httpdnsIps = AppConfigHolder.getHosts(hostname).toTypedArray<String?>()
                hostResults[hostname] = hostResult
            }

            // 并发执行 LocalDNS
            val hostnames = hostResults.keys
            coroutineScope {
                // Timing wraps both the launches and joinAll, so the added value is elapsed time
                // for the whole parallel phase, not a per-host sum.
                diagnoseState.setDnsTime(diagnoseState.getDnsTime() + measureTimeMillis {
                    val dnsJobs = hostnames.map { hostname ->
                        launch {
                            // Every key was filled in above, so getOrPut always returns the
                            // existing entry.
                            val hostResult = hostResults.getOrPut(hostname) { DnsDiagnoseInfo(hostname) }
                            val localDnsResult =  DnsResolver2.resolveWithTimeout(hostname, globalConfig.pingTimeoutDefault, globalConfig.isLocalDnsCacheEnabled)
                            hostResult.localdnsIps = arrayOf<String?>(*localDnsResult.dns)
                            hostResult.localdnsUseCache = localDnsResult.isFromCache
                        }
                    }
                    // Waiting here ensures localdnsIps is set before the ping phase reads it.
                    dnsJobs.joinAll()
                })

                // 并发执行 ping 诊断
                diagnoseState.setPingTime(diagnoseState.getPingTime() + measureTimeMillis {
                    val pingJobs = hostnames.map { hostname ->
                        launch {
                            val hostIps = HashSet<String>()
                            // A value that is not an array, or an element that is not an object,
                            // throws here and ends the whole diagnosis through the outer catch.
                            val hostJsonArray = domainsJson.getJSONArray(hostname)
                            for (i in 0..<hostJsonArray.length()) {
                                val hostIp = hostJsonArray[i] as JSONObject
                                // Missing or empty "ip" values are skipped, and the set removes
                                // duplicate IPs.
                                val ip = JsonUtils.getStringOr(hostIp, "ip", "")
                                if (!TextUtils.isEmpty(ip)) {
                                    hostIps.add(ip)
                                }
                            }

                            val hostResult = hostResults.getOrPut(hostname) { DnsDiagnoseInfo(hostname) }
                            val httpDnsIp = if (hostResult.httpdnsIps.isEmpty())
                                null
                            else
                                hostResult.httpdnsIps[0]
                            val localDnsIp = if (hostResult.localdnsIps.isEmpty())
                                null
                            else
                                hostResult.localdnsIps[0]

                            // Only one resolved IP is added, and HTTPDNS wins. With HTTPDNS [A]
                            // and local [B], only A joins the set, and B is used only when the
                            // HTTPDNS list is empty or starts with null.
                            if (httpDnsIp != null) {
                                hostIps.add(httpDnsIp)
                            } else {
                                if (localDnsIp != null) {
                                    hostIps.add(localDnsIp)
                                }
                            }

                            // 创建局部线程安全的结果集合
                            val pingResults = ConcurrentHashMap<String, String>()

                            // 内层并发ping
                            coroutineScope {
                                val innerJobs = hostIps.map { ip ->
                                    launch {
                                        val result = IpPinger.pingAsync(ip, globalConfig.pingPkgCount, globalConfig.pingTimeout)
                                        pingResults[ip] = result.resultInfo
                                    }
                                }
                                innerJobs.joinAll()
                            }
                            // Results are keyed by IP, so one IP listed twice is pinged and
                            // recorded once.
                            hostResult.pingResults.putAll(pingResults)
                        }
                    }
                    pingJobs.joinAll()
                })

                // 生成报告
                for ((hostname, hostResult) in hostResults) {
                    // The report is written only after both phases are joined, and it replaces any
                    // existing entry under the same hostname.
                    diagnoseState.getDiagnoseInfo()[hostname] = hostResult.toJson()
                    DebugLog.log(hostname + hostResult.toString())
                }
            }
        }catch (e: Throwable){
            e.printStackTrace()
        }
    }
}
