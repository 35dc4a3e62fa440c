/*
 * Runs a network diagnosis for each domain in the task's domains JSON. diagnose turns each
 * domain's strategy array into IpStatus entries. For each domain, diagnoseItem resolves the name,
 * pings the chosen addresses and may run a traceroute. Elapsed DNS, ping and traceroute times are
 * added into the shared diagnoseState, and each domain's JSON result is stored there. diagnose
 * then reports each result and moves progress from 60 up to about 90. A throwable anywhere is
 * caught once around the whole loop, so any domains after a failure are not diagnosed.
 */
package app.diagnose4

import app.config.AppConfigHolder
import app.diagnose3.DiagnoseTask
import app.diagnose3.DnsDiagnoseInfo
import app.diagnose3.DomainInfo2
import app.diagnose3.IpStatus
import app.log2.DebugLog
import app.gartavia.DnsResolver2
import app.gartavia.DnsResolver3
import app.gartavia.IpPinger
import app.gartavia.JsonUtils
import org.json.JSONObject

class HttpStep constructor(diagnoseContext: DiagnoseTask) : JobAwareDiagnoser(diagnoseContext) {

    private suspend fun diagnoseItem(item: DomainInfo2): DnsDiagnoseInfo {
        val globalConfig = diagnoseContext.globalConfig
        val diagnoseState = diagnoseContext.diagnoseState
        val domainInfo = DnsDiagnoseInfo(item.domain)

        // These configured hosts are the first fallback address, and they are reported as the
        // httpdns IPs.
        val hosts = AppConfigHolder.getHosts(item.domain).toTypedArray()
        // 解析域名
        val oldDnsTime = diagnoseState.getDnsTime()
        val dnsStartTime = System.currentTimeMillis()
        val resolveResult = DnsResolver2.resolveWithTimeout(item.domain, globalConfig.pingTimeoutDefault, globalConfig.isLocalDnsCacheEnabled)
        val dnsList = resolveResult.dns
        domainInfo.localdnsUseCache = resolveResult.isFromCache
        // The time is added to the stored total rather than replacing it, so the state holds the
        // sum over all domains.
        diagnoseState.setDnsTime(oldDnsTime + (System.currentTimeMillis() - dnsStartTime))

        val pingMap = HashMap<String, Any?>()
        val tracertRouteMap = HashMap<String, List<String>>()
        val hostIp = hosts.firstOrNull()
        val localDnsIp = dnsList.firstOrNull()
        for (info in item.ipStatusList) {
            // The strategy's own ip wins, then the first configured host, then the first locally
            // resolved address. For example, with ip null, no hosts and dnsList holding one
            // address, that address is pinged. If all three are absent, the entry is skipped.
            val ip = info.ip ?: hostIp ?: localDnsIp ?: continue
            if (ip.isEmpty()) {
                continue
            }
            // Ping
            val oldPingTime = diagnoseState.getPingTime()
            val pingStartTime = System.currentTimeMillis()
            val pingResult = IpPinger.pingAsync(ip, globalConfig.pingPkgCount, globalConfig.pingTimeout)
            diagnoseState.setPingTime(oldPingTime + (System.currentTimeMillis() - pingStartTime))
            // Results are keyed by address, so two entries resolving to the same ip leave only the
            // later result.
            pingMap[ip] = pingResult.resultInfo

            // This holds the ping's weak-network flag for any address family. Besides the IPv6
            // check below, it also drives the auto traceroute case.
            var isIpv6Network = pingResult.weakNetwork
            // 检查IPv6是否丢包严重， 如果丢包严重，那么再进行一次ipv4的ping测试
            if (isIpv6Network && IpPinger.isIpv6(ip)) {
                // 找到一个ip
                val ipvAvailable = hosts.firstOrNull { IpPinger.isIpv4(it) }
                        ?: dnsList.firstOrNull { IpPinger.isIpv4(it) }
                // If neither the hosts nor the local DNS list contains an IPv4 address, no
                // fallback ping is made.
                if (ipvAvailable != null) {
                    val oldTime = diagnoseState.getPingTime()
                    val startTime = System.currentTimeMillis()
                    val result = IpPinger.pingAsync(ipvAvailable, globalConfig.pingPkgCount, globalConfig.pingTimeout)
                    diagnoseState.setPingTime(oldTime + (System.currentTimeMillis() - startTime))
                    pingMap[ipvAvailable] = result.resultInfo
                }
            }

            if (globalConfig.isTracerouteEnabled) {
                // traceroute
                if (info.isForce || (isIpv6Network && info.isAuto)) {
                    val routeOldTime = diagnoseState.getTrouteTime()
                    val startTime = System.currentTimeMillis()
                    val routeResult = DnsResolver3.resolveHost(ip)
                    diagnoseState.setTrouteTime(routeOldTime + (System.currentTimeMillis() - startTime))
                    tracertRouteMap[ip] = listOf(*routeResult)
                }
            }
        }

        domainInfo.httpdnsIps = arrayOf<String?>(*hosts)
        domainInfo.localdnsIps = arrayOf<String?>(*dnsList)
        // Values are stringified, so a null result info is stored as the text "null".
        domainInfo.pingResults.putAll(pingMap.mapValues { it.value.toString() })
        domainInfo.tracerouteResults.putAll(tracertRouteMap)

        diagnoseState.getDiagnoseInfo().put(item.domain, domainInfo.toJson())
        return domainInfo
    }

    override suspend fun diagnose() {
        try {
            val callback = diagnoseContext.callback
            val domainInfoList = ArrayList<DomainInfo2>()
            val domains = diagnoseContext.domainsJson
            var keys = domains.keys()
            while (keys.hasNext()) {
                val domain = keys.next()
                val strategyArray = JsonUtils.getArrayOrEmpty(domains, domain)
                val domainInfo = DomainInfo2(domain)
                // An empty or missing array still adds one default IpStatus with a null ip, so the
                // domain is probed through the fallback addresses.
                if (strategyArray.length() == 0) {
                    domainInfo.ipStatusList.add(IpStatus())
                } else {
                    for (i in 0 until strategyArray.length()) {
                        val item = strategyArray[i]
                        if (item is JSONObject) {
                            val ipStatus = IpStatus()
                            ipStatus.setStatus(JsonUtils.getStringOr(item, "trouteStrategy", "forbidden"))
                            ipStatus.ip = JsonUtils.getStringOrNull(item, "ip")

                            domainInfo.ipStatusList.add(ipStatus)
                        }
                    }
                }
                domainInfoList.add(domainInfo)
            }

            // The 30 progress points are split evenly. With 3 domains p is 10, giving 70, 80 and
            // 90. An empty list never enters the loop.
            val p = 30f / domainInfoList.size
            domainInfoList.forEachIndexed { index, domainInfo ->
                val info = diagnoseItem(domainInfo)
                callback?.get()?.onReport(info)
                DebugLog.log(info.toString())
                // onReport above fires for every domain, but progress is sent only while enabled.
                if (enabled && callback != null) {
                    callback.get()?.onProgress((p * (index + 1)).toInt() + 60)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
