/*
 * Turns network measurements supplied from outside into an ordered set of diagnosis suggestions,
 * then into a report and a flat map for upload. Callers fill the fields through the setters and
 * through the map returned by getDiagnoseInfo. They then run analyze, or the short-circuiting
 * checkAll, and then buildResult. Only after that do they call toMap or toJson3, because
 * buildResult writes errType, errValue, hasProblem and the reason lists. Each check reads the
 * shared fields and appends a DiagnoseSuggestion to analyseItems, and the order of that set
 * decides the report's title and error type.
 */
package app.diagnose3

import android.text.TextUtils
import app.diagnose.AppHolder
import app.diagnose.BaseErrorCode
import app.diagnose.ConnectionErrorCode
import app.diagnose.DiagnoseCause
import app.diagnose.NetErrorCode
import app.diagnose.NetQuality
import app.diagnose.NetworkErrorCode
import app.diagnose.WeakNetCause
import app.metrics.MetricsStore
import app.gartavia.CdnStatsBuilder
import app.log2.DebugLog
import app.gartavia.DnsResolver
import app.gartavia.JsonUtils
import app.gartavia.NetworkUtils
import org.json.JSONArray
import org.json.JSONObject
import res.StringRes2
import traffic.SpeedMonitorFacade
import java.net.URL

/**
 * Overrides toMap from JsonMapModel, and toJson3 adds to the inherited toJson output.
 */
class NetDiagnose : JsonMapModel() {

    private var ipv4Available: Boolean = false
    private var ipv6Available: Boolean = false

    private var appSpeed: NetworkSpeed? = null
    private var globalSpeed: NetworkSpeed? = null

    /**
     * Set to 1 by buildResult when at least one suggestion exists and to 0 otherwise; it stays 0
     * until buildResult runs.
     */
    private var hasProblem: Int = 0
    private var useTime: Long = 0

    private var dnsTime: Long = 0
    private var pingTime: Long = 0
    private var spdtestTime: Long = 0
    private var trouteTime: Long = 0

    private var localNetInfo: LocalIpInfo? = null

    private var unreachable: Boolean = false
    private var restrictedFlag: Boolean = false
    private var wifiRestricted: Boolean = false
    private var vpn: Boolean = false
    private var inProxy: Boolean = false

    private var dnsInfo: DhcpDnsInfo? = null

    private var freeFlowInfo: SpStatusInfo? = null
    private var nqe: NetQuality? = null

    private var httpdnsAvailable: Boolean = false

    /**
     * Fallback low-speed threshold in KB/s for P2P and CDN chunk speeds, used when the config has
     * no "default" entry; speedLevel divides byte speeds by 1024 before comparing.
     */
    private val speedThreshold = 150

    private var diagnoseId: String = ""
    private var daiExt: String = ""
    private var refer: String = ""

    private var networkType: NetworkType = NetworkType.UNKNOWN
    private var carrier: CarrierType = CarrierType.UNKNOWN

    /**
     * -1 means not set; checkSignal reports only the values 0 and 1.
     */
    private var signalStrength = -1
    /**
     * checkGateway reports an empty gateway or "::".
     */
    private var gateway = ""
    /**
     * Per-URL download records, read by collectP2pUrls and exported inside pcdnInfo.
     */
    private var p2pUrlInfos: JSONArray = JSONArray()
    private var p2pUrls: JSONArray = JSONArray()

    /**
     * 最终结果
     */
    private var errType: String = "None"
    /**
     * Both stay "None" until buildResult fills them from the first suggestion or from
     * BaseErrorCode.None.
     */
    private var errValue: String = "None"
    /**
     * Keyed by host name; each value may hold "httpdns" and "localdns" address arrays and a "ping"
     * object of result strings, all read by analyze.
     */
    private var diagnoseInfo = HashMap<String, JSONObject>()

    /**
     * Parallel lists that buildResult fills in analyseItems order; the topic list can be shorter
     * because items without a topic are skipped. They are never cleared, so a second buildResult
     * call appends again.
     */
    private var analyzeReasonTopicList: MutableList<String> = ArrayList()
    private var analyzeReasonTagList: MutableList<String> = ArrayList()
    private var analyzeReasonCodeList: MutableList<Int> = ArrayList()
    private var analyzeReasonTagDescList: MutableList<String> = ArrayList()
    private var analyzeResult: MutableList<Map<String, Any?>> = ArrayList()

    /**
     * A LinkedHashSet keeps insertion order, so the earliest check that adds an item supplies the
     * report's errType.
     */
    private val analyseItems: MutableSet<DiagnoseSuggestion> = LinkedHashSet()

    /**
     * Filled by analyze with hosts whose local and HTTP DNS answers share no address or whose
     * local DNS returned nothing.
     */
    private var dnsProblem: JSONObject = JSONObject()

    /**
     * 对PCDN相关的诊断信息
     */
    private val pcdnInfo = JSONObject()

    // 两组DNS结果中是否存在相同的地址
    private fun hasCommonDns(dnsToCheck: JSONArray, dnsReference: JSONArray): Boolean {
        // Counts every equal pair across both arrays using ==, for example [A, B] against [B]
        // gives a count of 1 and returns true; if either array is empty the result is false.
        var count = 0
        for (i in 0 until dnsToCheck.length()) {
            val checkedIp = dnsToCheck.get(i)
            for (j in 0 until dnsReference.length()) {
                val referenceIp = dnsReference.get(j)
                if (checkedIp == referenceIp) {
                    count++
                }
            }
        }
        return count > 0
    }

    /**
     * Collects the DHCP DNS servers that DnsResolver.isKnownDns flags into one InvalidDns
     * suggestion whose description has one formatted line per server. Returns false when dnsInfo
     * or its list is null or nothing matched.
     */
    private fun checkInvalidDns(): Boolean {
        dnsInfo?.also {
            val suspicious = mutableListOf<String>()
            val dnsList = dnsInfo?.dnsList
            dnsList?.also {
                for (dns in dnsList) {
                    // Entries equal to the literal all-zeros address are skipped before the
                    // lookup.
                    if (TextUtils.equals("0.0.0.0", dns)) {
                        continue
                    }
                    val knownDns = DnsResolver.isKnownDns(dns)
                    if (knownDns) {
                        suspicious.add(AppHolder.application.getString(StringRes2.server_guide_format, dns))
                    }
                }
            }
            if (suspicious.isNotEmpty()) {
                // Every line is prefixed with a newline, so the description starts with one.
                var desc = ""
                suspicious.forEach {
                    desc += "\n$it"
                }
                val analyseItem = DiagnoseSuggestion.buildAnalyseItem(
                    ConnectionErrorCode.InvalidDns.tag,
                    ConnectionErrorCode.InvalidDns.code,
                    DiagnoseCause.DNS.name,
                    desc
                )
                analyseItem?.also {
                    analyseItems.add(it)
                }
                // Returns true even when buildAnalyseItem yields null and nothing was added.
                return true
            }
        }
        return false
    }

    private fun checkGateway(): Boolean {
        if (TextUtils.isEmpty(gateway) || TextUtils.equals(gateway, "::")) {
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(ConnectionErrorCode.GatewayErr.tag, ConnectionErrorCode.GatewayErr.code, DiagnoseCause.Gateway.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
            return true
        }
        return false
    }

    private fun checkNqe(): Boolean {
        // Only NetQuality.Bad triggers this check; a null or any other value returns false.
        if (nqe != null && nqe == NetQuality.Bad) {
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(NetErrorCode.NQE.tag, NetErrorCode.NQE.code, DiagnoseCause.NQE.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
            return true
        }
        return false
    }


    private fun checkConnect(): Boolean {
        // Both branches need unreachable and NetworkUtils.isNetworkNone(). The restricted flag
        // picks Restricted over Unreachable, so at most one item is added.
        if (unreachable && restrictedFlag && NetworkUtils.isNetworkNone()) {
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(NetworkErrorCode.Restricted.tag, NetworkErrorCode.Restricted.code, DiagnoseCause.Connect.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
            return true
        } else if (unreachable && NetworkUtils.isNetworkNone()) {
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(NetworkErrorCode.Unreachable.tag, NetworkErrorCode.Unreachable.code, DiagnoseCause.Connect.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
            return true
        }
        return false
    }


    private fun checkProxy(): Boolean {
        // VPN takes precedence over proxy, and at most one item is added.
        if (vpn) {
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(ConnectionErrorCode.InVPN.tag, ConnectionErrorCode.InVPN.code, DiagnoseCause.VPN.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
            return true
        } else if (inProxy) {
            val analyseItem =
                DiagnoseSuggestion.buildAnalyseItem(ConnectionErrorCode.InProxy.tag, ConnectionErrorCode.InProxy.code, DiagnoseCause.Proxy.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
            return true
        }
        return false
    }

    private fun checkP2pFault(): Boolean {
        // Keeps only URLs on supported hosts that have usable speed data; see collectP2pUrls.
        val validP2pUrls = collectP2pUrls()
        /**
         * P2P&CDN试下载情况
         */
        pcdnInfo.put("p2pUrlInfos", p2pUrlInfos)
        // The stats are built from p2pUrls together with the filtered list.
        pcdnInfo.put("p2pUrls", CdnStatsBuilder.buildCdnStats(p2pUrls, validP2pUrls))
        var p2pFaultType = WeakNetCause.None.ordinal
        // None is written first so pcdnInfo always has the key, even when no URL qualifies.
        pcdnInfo.put("p2pFaultType", p2pFaultType)
        val length = validP2pUrls.length()
        if (length > 0) {
            val cdnLowSpeedThresholds = NetworkDiagnoseConfig.domainLowSpeedThresholds
            // Per-host thresholds come from domainLowSpeedThresholds keyed by host, falling back
            // to its "default" entry and then to speedThreshold (150).
            val defaultSpeedThreshold = cdnLowSpeedThresholds.optInt("default", speedThreshold)
            // Each flag starts true and is cleared by the first entry that disproves it. p2pDown
            // and cdnDown mean no entry showed peer bytes or a working CDN status. The LowSpeed
            // flags mean no speed sample reached the threshold, and the LimitSpeed flags mean no
            // speed data was seen at all.
            var p2pDown = true
            var cdnDown = true
            var p2pLowSpeedThreshold = true
            var cdnLowSpeedThreshold = true
            var p2pLimitSpeed = true
            var cdnLimitSpeed = true
            for (i in 0 until length) {
                val urlInfo = validP2pUrls.optJSONObject(i)
                val downPeer = urlInfo.optLong("down_peer")
                if (p2pDown && downPeer != 0L) {
                    p2pDown = false
                }
                val status = urlInfo.optInt("cdn_status", 0)
                // A cdn_status of 0 or any 2xx value counts as working; for example, 404 leaves
                // cdnDown set.
                if (cdnDown && (status == 0 || (status in 200..299))) {
                    cdnDown = false
                }
                val hostname = urlInfo.optString("host")
                val threshold = cdnLowSpeedThresholds.optInt(hostname, defaultSpeedThreshold)

                // Once a sample reaches the threshold, later entries are no longer measured for
                // this side. Level 0 is not -1, so the LimitSpeed flag was cleared at the same
                // time.
                if (p2pLowSpeedThreshold) {
                    val level = speedLevel(urlInfo.optJSONArray("down_peer_speeds"), threshold)
                    if (level == 0) {
                        p2pLowSpeedThreshold = false
                    }
                    if (level != -1) {
                        p2pLimitSpeed = false
                    }
                }
                if (cdnLowSpeedThreshold) {
                    val level = speedLevel(urlInfo.optJSONArray("down_cdn_speeds"), threshold)
                    if (level == 0) {
                        cdnLowSpeedThreshold = false
                    }
                    if (level != -1) {
                        cdnLimitSpeed = false
                    }
                }
                // The loop stops early only when all four flags are cleared, since later entries
                // could no longer change the outcome.
                if (p2pDown || cdnDown || p2pLowSpeedThreshold || cdnLowSpeedThreshold) {
                    continue
                }
                break
            }
            // When both sides are down, the method returns true without adding a suggestion; only
            // p2pFaultType records the failure.
            if (p2pDown && cdnDown) {
                p2pFaultType = WeakNetCause.PCDNFailure.ordinal
                pcdnInfo.put("p2pFaultType", p2pFaultType)
                return true
            } else if ((!p2pLimitSpeed && p2pLowSpeedThreshold) || (!cdnLimitSpeed && cdnLowSpeedThreshold)) {
                p2pFaultType = if (!p2pLimitSpeed && p2pLowSpeedThreshold) WeakNetCause.P2PLowSpeed.ordinal else WeakNetCause.CDNLowSpeed.ordinal
                pcdnInfo.put("p2pFaultType", p2pFaultType)
                val analyseItem = DiagnoseSuggestion.buildAnalyseItem(
                    NetErrorCode.PcdnSpeedLowSerious.tag,
                    NetErrorCode.PcdnSpeedLowSerious.code,
                    DiagnoseCause.SpeedLow.name
                )
                analyseItem?.also {
                    analyseItems.add(it)
                }
                return true
            } else {
                // Reached when neither total failure nor low speed applies; a one-sided failure is
                // recorded but the method returns false.
                p2pFaultType = if (p2pDown) {
                    WeakNetCause.P2PInvalidCDNNormal.ordinal
                } else if (cdnDown) {
                    WeakNetCause.CNDInvalidP2PNormal.ordinal
                } else {
                    WeakNetCause.None.ordinal
                }
            }
            pcdnInfo.put("p2pFaultType", p2pFaultType)
        }
        return false
    }

    private fun checkSignal(): Boolean {
        // Only 0 and 1 count as weak; the unset -1 and values of 2 or more pass.
        if (signalStrength >= 0 && signalStrength < 2) {
            val analyseItem =
                DiagnoseSuggestion.buildAnalyseItem(NetErrorCode.SignalStrength.tag, NetErrorCode.SignalStrength.code, DiagnoseCause.Signal.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
            return true
        }
        return false
    }

    private fun checkSpeed() {
        // 限速检测
        if (globalSpeed != null && appSpeed != null) {
            val appDownThrough: Int = appSpeed!!.speedKb
            val globalDownThr: Int = globalSpeed!!.speedKb
            if (appDownThrough < 300) {
                if (globalDownThr < 600) {
                    // 全部低速
                    val analyseItem =
                        DiagnoseSuggestion.buildAnalyseItem(NetErrorCode.SpeedLow.tag, NetErrorCode.SpeedLow.code, DiagnoseCause.SpeedLow.name)
                    analyseItem?.also {
                        analyseItems.add(it)
                    }
                } else {
                    // 全局高速，app低速，说明存在app的低速限制
                    val analyseItem = DiagnoseSuggestion.buildAnalyseItem(
                        NetErrorCode.SpeedOccupied.tag, NetErrorCode.SpeedOccupied.code, DiagnoseCause.SpeedOccupied.name
                    )
                    analyseItem?.also {
                        analyseItems.add(it)
                    }
                }
            }
        }
    }


    private fun checkWifiRestricted() {
        if (wifiRestricted) {
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(
                NetErrorCode.WifiRestricted.tag, NetErrorCode.WifiRestricted.code, DiagnoseCause.WifiRestricted.name
            )
            analyseItem?.also {
                analyseItems.add(it)
            }
        }
    }

    /**
     * Runs the checks in priority order and stops at the first that returns true, so later checks
     * neither run nor add items. checkSpeed and checkWifiRestricted are not included, and
     * checkP2pFault can return true without adding an item.
     */
    fun checkAll(): Boolean {
        return checkConnect() || checkProxy() || checkInvalidDns() || checkGateway() || checkSignal() || checkP2pFault() || checkNqe()
    }

    fun analyze() {

        // 1. 检查网络连通性
        // 2. 检查Dns
        // 3. 检查网络质量
        // 4. 检查各项Ping
        // 5. 检查是否被运营商限速

        var connectivityBad = checkConnect()
        // A connectivity failure ends the analysis with that single item, so buildResult reports
        // only it.
        if (connectivityBad) {
            return
        }

        // This is the live map filled through getDiagnoseInfo; its size is the host count used for
        // the all-failed test.
        val pings = diagnoseInfo

        // 先检测ping是否可以通，然后再检测dns相关的

        val item = pings.size

        // The CDN and API counts are host counts, while the fail counts are failed ping entries
        // summed over those hosts.
        var cdnPingCount = 0
        var apiPingCount = 0
        var cdnPingFailCount = 0
        var apiPingFailCount = 0
        var invalidAllPingCount = 0
        val cdnPingFailInfo = ArrayList<String>()
        val pingWeakError = ArrayList<String>()
        val genericPingError = ArrayList<String>()

        val noLocalDns = ArrayList<String>()
        val dnsNotMatched = ArrayList<String>()

        // Each host key is classified by regex as a CDN host, an API host or a reference domain;
        // the reference class matters only for noLocalDns.
        for ((key, value) in pings) {
            val isCdn =
                Regex("^((m|p|d|s|v)\\w+(\\.))audio(\\.)cdn(\\.)example$|^stream(\\w+)(\\.)video(\\.)cdn(\\.)example$").matches(key)
            if (isCdn) {
                cdnPingCount++
            }
            val api = Regex("^(\\w+(\\.))?api(\\.)player(\\.)example$").matches(key)
            if (api) {
                apiPingCount++
            }

            val domainNoDns = Regex("^(\\w+(\\.))*(qq(\\.)com|baidu(\\.)com)$").matches(key)

            val httpDnsResult = value.optJSONArray("httpdns")
            val localDnsResult = value.optJSONArray("localdns")

            // A localdns array that is present but empty counts as a DNS failure only for the
            // three classified host kinds; a missing array is ignored.
            if (localDnsResult != null && localDnsResult.length() == 0 && (isCdn || api || domainNoDns)) {
                noLocalDns.add(key)
            }

            // A mismatch is recorded only when both lookups returned addresses and none of them
            // overlap; it goes into dnsProblem but adds no suggestion.
            if (httpDnsResult != null && httpDnsResult.length() > 0 && localDnsResult != null && localDnsResult.length() > 0) {
                if (!hasCommonDns(localDnsResult, httpDnsResult)) {
                    dnsNotMatched.add(key)
                }
            }


            val pingResult = value.optJSONObject("ping")
            if (pingResult != null) {
                val l = pingResult.length()
                val keys = pingResult.keys()
                var fc = 0

                while (keys.hasNext()) {
                    val next = keys.next()
                    val pingVal = pingResult.optString(next)

                    // Ping values are matched by substring against localized strings, so they must
                    // come from the same string resources. Weak is tested first, so a value
                    // containing both texts counts only as weak.
                    if (pingVal.contains(AppHolder.application.getString(StringRes2.diagnose_ping_weak))) {
                        pingWeakError.add("⚠️ $key:$next")
                    } else if (pingVal.contains(AppHolder.application.getString(StringRes2.diagnose_ping_block)) ||
                        pingVal.contains(AppHolder.application.getString(StringRes2.diagnose_ping_failed)) ||
                        TextUtils.isEmpty(pingVal)
                    ) {
                        fc++
                        val failMsg = "❌ $key:$next"
                        genericPingError.add(failMsg)
                        if (isCdn) {
                            cdnPingFailInfo.add(failMsg)
                            cdnPingFailCount++
                        } else if (api) {
                            apiPingFailCount++
                        }
                    }
                }
                // A host counts as fully failed when every ping entry failed. An empty ping object
                // also counts, since 0 equals 0, while a host without "ping" never does.
                if (l == fc) {
                    invalidAllPingCount++
                }
            }
        }

        // 检测ping, 领先检测全部的domain的ping, 要么连通有问题, 要么全部ping挂掉
        if (item > 0 && invalidAllPingCount == item) {
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(
                NetworkErrorCode.NetUnavailableVague.tag,
                NetworkErrorCode.NetUnavailableVague.code,
                DiagnoseCause.Connect.name
            )
            analyseItem?.also {
                analyseItems.add(it)
            }
        }

        // 2. 然后检测dns相关的问题，要么被劫持，要么没有ip列表
        checkProxy()
        checkInvalidDns()

        //未匹配
        if (dnsNotMatched.isNotEmpty()) {
            dnsProblem.put("dnsNotMatched", dnsNotMatched)
        }
        //未使用dns域名
        if (noLocalDns.isNotEmpty()) {
            dnsProblem.put("noLocalDns", noLocalDns)
            val analyseItem =
                DiagnoseSuggestion.buildAnalyseItem(ConnectionErrorCode.DnsErr.tag, ConnectionErrorCode.DnsErr.code, DiagnoseCause.DNS.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
        }

        checkGateway()

        checkSignal()

        checkSpeed()

        checkP2pFault()

        // 音乐离线和CDN同时断开
        if (apiPingCount > 0 && apiPingCount == apiPingFailCount && cdnPingCount > 0 && cdnPingCount == cdnPingFailCount) {
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(NetErrorCode.MusicOffline.tag, NetErrorCode.MusicOffline.code, DiagnoseCause.NQE.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
        } else if (apiPingCount > 0 && apiPingCount == apiPingFailCount) {
            // 音乐离线
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(NetErrorCode.UnavailableApi.tag, NetErrorCode.UnavailableApi.code, DiagnoseCause.NQE.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
        } else if (cdnPingCount > 0 && cdnPingCount == cdnPingFailCount) {
            // CDN不可用
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(NetErrorCode.UnavailableCDN.tag, NetErrorCode.UnavailableCDN.code, DiagnoseCause.NQE.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
        }

        // CDN不可用
        if (cdnPingFailInfo.size >= 2) {
            var info = ""
            cdnPingFailInfo.forEach { line ->
                info += "\n$line"
            }
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(
                NetErrorCode.BadCDN.tag, NetErrorCode.BadCDN.code, DiagnoseCause.NQE.name, info
            )
            analyseItem?.also {
                analyseItems.add(it)
            }
        }

        // 6. 检测网络质量
        if (genericPingError.size >= 2) {
            // bad
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(NetErrorCode.BadNet.tag, NetErrorCode.BadNet.code, DiagnoseCause.NQE.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
        } else if (genericPingError.size + pingWeakError.size >= 2) {
            val analyseItem = DiagnoseSuggestion.buildAnalyseItem(NetErrorCode.WeakNet.tag, NetErrorCode.WeakNet.code, DiagnoseCause.NQE.name)
            analyseItem?.also {
                analyseItems.add(it)
            }
        }

        checkNqe()

        checkWifiRestricted()
    }


    fun buildResult(): DiagnoseReport {
        val resultRender = DiagnoseReport()
        if (analyseItems.size > 0) {
            hasProblem = 1
            val analysedGroups = mutableListOf<String>()

            for (analyseItem in analyseItems) {
                analyseItem.topic?.also {
                    analyzeReasonTopicList.add(it)
                }
                analyzeReasonTagList.add(analyseItem.tag)
                analyzeReasonCodeList.add(analyseItem.code)
                analyzeReasonTagDescList.add(analyseItem.description)
                analyseItem.group?.also {
                    // Only the first item of each group contributes pages, and once a
                    // Connect-group item has been recorded no later item adds pages. Items without
                    // a group add no pages.
                    if (!analysedGroups.contains(it)) {
                        // 连接问题直接使用策略
                        if (!analysedGroups.contains(DiagnoseCause.Connect.name)) {
                            resultRender.suggestions.addAll(analyseItem.pages)
                            analyseItem.pages.forEach {
                                analyzeResult.add(it.toMap())
                            }
                        }
                        analysedGroups.add(it)
                    }
                }
            }

            resultRender.setNormal(false)
            // The title comes from the first item that has a topic; errType and errValue come from
            // the first item.
            resultRender.setTitle(analyzeReasonTopicList.first())
            errType = analyzeReasonTagList.first()
            errValue = analyzeReasonTagDescList.first()
        } else {
            hasProblem = 0
            resultRender.setNormal(true)
            resultRender.setTitle(AppHolder.application.getString(StringRes2.diagnose_normal_title))
            resultRender.setDesc(AppHolder.application.getString(StringRes2.diagnose_normal_desc))
            errType = BaseErrorCode.None.tag
            errValue = BaseErrorCode.None.tag
        }
        DebugLog.log(
            "[hasProblem: ${hasProblem}, analyzeReasonTopicList = ${analyzeReasonTopicList}," +
                    " analyzeReasonTagList = ${analyzeReasonTagList}," +
                    " analyzeReasonCodeList = ${analyzeReasonCodeList}," +
                    " analyzeReasonTagDescList = ${analyzeReasonTagDescList}," +
                    " analyzeResult = ${analyzeResult}]"
        )
        return resultRender
    }

    // 0: 存在达到阈值的速度; 1: 有速度但均未达到阈值; -1: 无速度数据
    private fun speedLevel(speeds: JSONArray?, threshold: Int): Int {
        // Returns -1 for null or empty input. With threshold 150, [0, 0] gives -1 because zeros
        // are treated as no data, [-1.0] gives 1 because negative values count as data, and
        // [204800] is 200 KB, which reaches 150 and gives 0.
        if (speeds == null || speeds.length() == 0) {
            return -1
        }
        val chunks = speeds.length()
        var unknown = true
        for (j in 0 until chunks) {
            val chunkSpeed = speeds.optDouble(j)
            if (chunkSpeed > 0) {
                unknown = false
                val chunkSpeedKb = chunkSpeed / 1024
                if (chunkSpeedKb >= threshold) {
                    // 大于阈值便是满足条件
                    return 0
                }
            } else {
                if (chunkSpeed != 0.0) {
                    unknown = false
                }
            }
        }
        return if (unknown) -1 else 1
    }

    // 下载流量
    private fun hasPositiveSpeed(speeds: JSONArray?): Boolean {
        // Returns true at the first sample above zero; null, empty, or all zero or negative
        // samples give false.
        if (speeds == null || speeds.length() == 0) {
            return false
        }
        val len = speeds.length()
        for (j in 0 until len) {
            val chunkSpeed = speeds.optDouble(j)
            if (chunkSpeed > 0) {
                return true
            }
        }
        return false
    }

    private fun collectP2pUrls(): JSONArray {
        val validP2pUrls = JSONArray()
        // Only URLs whose host appears in the "support" list of pcdnDiagnoseSupportDomains are
        // kept.
        val diagnoseHostSet = JsonUtils.getArrayOrEmpty(NetworkDiagnoseConfig.pcdnDiagnoseSupportDomains, "support")
        for (i in 0 until p2pUrlInfos.length()) {
            val urlInfo = p2pUrlInfos.optJSONObject(i)
            val url = urlInfo.optString("url")

            // 对send可能带有端口和地址, 处理一下
            var hostname = ""
            // Parsing with URL drops the scheme, port and path so that only the host is compared;
            // a parse failure is swallowed and hostname keeps its initial value.
            try {
                val u = URL(url)
                hostname = u.host
            } catch (e: Exception) {
            }

            var invalidUrl = true
            val len = diagnoseHostSet.length()
            for (j in 0 until len) {
                if (TextUtils.equals(hostname, diagnoseHostSet.optString(j))) {
                    invalidUrl = false
                    break
                }
            }
            if (invalidUrl) {
                continue
            }
            val downPeer = urlInfo.optLong("down_peer")
            val downCdn = urlInfo.optLong("down_cdn")
            val peerSpeeds = urlInfo.optJSONArray("down_peer_speeds")
            val cdnSpeeds = urlInfo.optJSONArray("down_cdn_speeds")

            // 有下载流量但没有任何速度记录的不纳入统计
            if (downPeer > 0 || downCdn > 0) {
                if (!hasPositiveSpeed(peerSpeeds) && !hasPositiveSpeed(cdnSpeeds)) {
                    continue
                }
            }
            // The host key is put on the object read from p2pUrlInfos, and checkP2pFault uses it
            // for per-host thresholds.
            urlInfo.put("host", hostname)
            validP2pUrls.put(urlInfo)
        }
        return validP2pUrls
    }

    /**
     * 是否受限
     */
    fun isRestricted(): Boolean {
        return restrictedFlag
    }

    /**
     * 返回traceroute耗时
     */
    fun getTrouteTime(): Long {
        return trouteTime
    }

    /**
     * 是否不可达
     */
    fun isUnreachable(): Boolean {
        return unreachable
    }

    fun setCarrier(value: CarrierType) {
        carrier = value
    }

    fun setDaiExt(value: String) {
        daiExt = value
    }

    fun setDiagnoseId(value: String) {
        diagnoseId = value
    }

    fun setDnsInfo(value: DhcpDnsInfo?) {
        dnsInfo = value
    }

    fun setDnsTime(value: Long) {
        dnsTime = value
    }

    fun setFreeFlowInfo(value: SpStatusInfo?) {
        freeFlowInfo = value
    }

    fun setGateway(value: String) {
        gateway = value
    }

    fun setHttpdnsAvailable(value: Boolean) {
        httpdnsAvailable = value
    }

    fun setInProxy(value: Boolean) {
        inProxy = value
    }

    fun setIpv4Available(value: Boolean) {
        ipv4Available = value
    }

    fun setIpv6Available(value: Boolean) {
        ipv6Available = value
    }

    fun setLocalNetInfo(value: LocalIpInfo?) {
        localNetInfo = value
    }

    fun setNqe(value: NetQuality?) {
        nqe = value
    }

    fun setNetworkType(value: NetworkType) {
        networkType = value
    }

    fun setP2pUrls(value: JSONArray) {
        p2pUrls = value
    }

    fun setP2pUrlInfos(value: JSONArray) {
        p2pUrlInfos = value
    }

    fun setPingTime(value: Long) {
        pingTime = value
    }

    fun setRefer(value: String) {
        refer = value
    }

    fun setRestricted(value: Boolean) {
        restrictedFlag = value
    }

    fun setSignalStrength(value: Int) {
        signalStrength = value
    }

    fun setAppSpeed(value: NetworkSpeed?) {
        appSpeed = value
    }

    fun setGlobalSpeed(value: NetworkSpeed?) {
        globalSpeed = value
    }

    fun setSpdtestTime(value: Long) {
        spdtestTime = value
    }

    fun setTrouteTime(value: Long) {
        trouteTime = value
    }

    override fun toMap(): Map<String, Any?> {
        val result = HashMap<String, Any?>()
        // Booleans are exported as "1"/"0" strings, and speeds fall back to the string "-1", so
        // those keys mix Int and String values. errType, hasProblem and the reason lists reflect
        // buildResult only after it has run.
        result["unreachable"] = if (unreachable) "1" else "0"
        result["restricted"] = if (restrictedFlag) "1" else "0"
        result["wifiRestricted"] = if (wifiRestricted) "1" else "0"
        result["vpn"] = if (vpn) "1" else "0"
        result["inProxy"] = if (inProxy) "1" else "0"
        result["signalStrength"] = signalStrength
        val basicInfo = mapOf(
            "networkType" to networkType.type,
            "carrier" to carrier.type,
            "localIP" to localNetInfo?.toJson()
        )
        result["basicInfo"] = basicInfo
        result["freeFlowInfo"] = freeFlowInfo?.toJson()
        result["nqe"] = nqe?.name
        result["dnsList"] = dnsInfo?.dnsList
        result["dhpc"] = dnsInfo?.dhcp
        result["pcdnInfo"] = pcdnInfo
        result["useTime"] = useTime
        result["dnsTime"] = dnsTime
        result["pingTime"] = pingTime
        result["trouteTime"] = trouteTime
        result["spdtestTime"] = spdtestTime
        result["gateway"] = gateway
        result["diagnoseId"] = diagnoseId
        result["daiExt"] = daiExt
        result["refer"] = refer
        result["errType"] = errType
        result["errValue"] = errValue
        result["httpdnsAvailable"] = if (httpdnsAvailable) "1" else "0"
        result["ipv4Available"] = if (ipv4Available) "1" else "0"
        result["ipv6Available"] = if (ipv6Available) "1" else "0"
        result["speedAvgDownGlobal"] = globalSpeed?.speedKb ?: "-1"
        result["speedAvgDownApp"] = appSpeed?.speedKb ?: "-1"
        // Copied with toMap, so later changes to diagnoseInfo do not reach the returned map.
        result["diagnoseInfo"] = diagnoseInfo.toMap()
        result["hasProblem"] = hasProblem
        result["analyzeReasonTopicList"] = analyzeReasonTopicList
        result["analyzeReasonTagList"] = analyzeReasonTagList
        result["analyzeReasonCodeList"] = analyzeReasonCodeList
        result["analyzeReasonTagDescList"] = analyzeReasonTagDescList
        result["analyzeResult"] = analyzeResult
        result["dnsProblem"] = dnsProblem
        return result
    }

    fun setUnreachable(value: Boolean) {
        unreachable = value
    }

    fun setUseTime(value: Long) {
        useTime = value
    }

    fun setVpn(value: Boolean) {
        vpn = value
    }

    fun setWifiRestricted(value: Boolean) {
        wifiRestricted = value
    }

    fun toJson3(): JSONObject {
        // Adds the data name, version 2, a MetricsStore snapshot and the speed monitor info to the
        // inherited toJson output; with org.json, putting a null monitor info removes that key.
        val jsonObject = this.toJson()
        jsonObject.put("meta._dataName", "network_diagnose")
        jsonObject.put("meta._ver", 2)
        jsonObject.put("netDiaABRecord", MetricsStore.snapshot())
        val monitorInfo = SpeedMonitorFacade.getMonitorInfo()
        jsonObject.put("speedMonitorInfo", monitorInfo?.toJson())
        return jsonObject
    }

    fun getDiagnoseId(): String {
        return diagnoseId
    }

    fun getDiagnoseInfo(): HashMap<String, JSONObject> {
        // Returns the live map rather than a copy, so entries the caller adds are exactly what
        // analyze reads.
        return diagnoseInfo
    }

    fun getDnsTime(): Long {
        return dnsTime
    }

    fun isIpv4Available(): Boolean {
        return ipv4Available
    }

    fun isIpv6Available(): Boolean {
        return ipv6Available
    }

    fun getNetworkType(): NetworkType {
        return networkType
    }

    fun getPingTime(): Long {
        return pingTime
    }
}
