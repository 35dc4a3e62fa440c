/*
 * Snapshots the device's network environment in init and flattens it into a report map: type,
 * carrier, DNS, gateway, local IPs, restriction, VPN and proxy flags, signal and quality.
 * queryCachedResult reads fields set earlier in init, so it must stay after them. loadDisplayInfo
 * then derives errValue and the display texts. Until it runs they hold None and null, and setRefer
 * should be called before it.
 */
package app.diagnose3

import android.net.Uri
import android.text.TextUtils
import app.config.AppConfigHolder
import app.diagnose.BaseErrorCode
import app.diagnose.ConnectionErrorCode
import app.diagnose.NetDiagController
import app.diagnose.NetErrorCode
import app.diagnose.NetQuality
import app.diagnose.NetworkErrorCode
import app.gartavia.DiagnoseCacheStore
import app.gartavia.DnsResolver
import app.gartavia.JsonUtils
import app.gartavia.NetworkInfoUtils
import app.gartavia.NetworkUtils
import app.gartavia.SignalStrength
import util.throttle.RateLimiter

class NetworkDiagnoseResult : JsonMapModel() {
    private var refer: String? = null
    private var networkType = NetworkType.UNKNOWN
    private var carrierType = CarrierType.UNKNOWN
    private var freeFlowInfo: SpStatusInfo? = null
    private val firstDns: String
    private var localIpInfo: LocalIpInfo? = null
    private var unreachable = false
    private var restricted = false
    private var wifiRestricted = false
    private var inProxy = false
    private var vpn = false
    private var signalStrength = -1
    private var nqe: NetQuality? = null
    private var errValue: String = BaseErrorCode.None.tag
    private var title: String? = null
    private var subTitle: String? = null
    private var buttonText: String? = null
    private var buttonTarget: String? = null
    private var gateway = ""
    private var dnsInfo: DhcpDnsInfo? = null
    /**
     * Holds NetworkUtils.getLocalIpAddress(), used here only as part of the cache key.
     */
    private val carrierName: String
    /**
     * Cache lookup result, or "unknown" when the network is unreachable, the gateway is empty or
     * no entry exists.
     */
    private val cachedResult: String
    private val dnsInvalid: Boolean

    init {
        networkType = NetworkUtils.getNetworkType()
        val sWifi = NetworkUtils.isWifiNetwork(networkType)
        val sMobile = NetworkUtils.isMobileNetworkType(networkType)
        // Only mobile networks get device free-flow info and a carrier; other types leave
        // freeFlowInfo null and the carrier UNKNOWN.
        freeFlowInfo = if (sMobile) AppConfigHolder.deviceInfo else null
        carrierType = if (sMobile) NetworkUtils.getCarrierType() else CarrierType.UNKNOWN
        dnsInfo = DnsResolver.collectDnsInfo()
        //过滤无效dns
        val firstDnsTmp = dnsInfo?.dnsList?.stream()
            ?.filter { s: String? -> s!!.isNotEmpty() && !TextUtils.equals(s, "0.0.0.0") }
            ?.findFirst()
        firstDns = firstDnsTmp?.orElse("") ?: ""
        //网关
        gateway = if (sWifi) {
            // Wi-Fi and mobile use different gateway lookups. Every other type stores the literal
            // unknown, which still counts as non-empty for the cache lookup.
            NetworkInfoUtils.getWifiGatewayAddress()
        } else if (sMobile) {
            NetworkInfoUtils.getGatewayAddress()
        } else {
            "unknown"
        }
        localIpInfo = LocalIpInfo()
        unreachable = NetworkUtils.isNetworkNone()
        restricted = NetworkUtils.isInternetPermissionDenied()
        // The rate limiter is checked only on Wi-Fi; the proxy check below is also Wi-Fi only.
        wifiRestricted = if (sWifi) RateLimiter.isLimited() else false
        vpn = NetworkUtils.isVpnActive()
        inProxy = if (sWifi) NetworkUtils.isProxyEnabled() else false
        signalStrength = SignalStrength.getSignalLevel(networkType)
        nqe = NetDiagController.instance.netQuality
        carrierName = NetworkUtils.getLocalIpAddress()
        cachedResult = queryCachedResult()
        dnsInvalid = firstDns.isNotEmpty() && DnsResolver.isKnownDns(firstDns)
    }

    private fun queryCachedResult(): String {
        var result = "unknown"
        // Skips the store when the network is unreachable or the gateway is empty. For example,
        // Wi-Fi with gateway G, value C, DNS D and no VPN or proxy builds the key
        // wifi_G_C_D_false_false.
        if (!unreachable && !TextUtils.isEmpty(gateway)) {
            val networkEnv = this.networkType.type + "_" + gateway + "_" +
                    carrierName + "_" + firstDns + "_" + vpn + "_" + inProxy
            val cache = DiagnoseCacheStore.queryCache(networkEnv)
            if (cache != null) {
                result = cache
            }
        }
        return result
    }

    /**
     * Flags become "1"/"0" strings, and network type, carrier and local IP nest under basicInfo;
     * weakNetwork is "1" only when nqe is Bad.
     */
    override fun toMap(): Map<String, Any?> {
        val basicInfo: Map<String, Any?> = mapOf(
            "networkType" to networkType.type,
            "carrier" to carrierType.type,
            "localIP" to localIpInfo?.toJson()
        )
        return mapOf(
            "unreachable" to (if (unreachable) "1" else "0"),
            "restricted" to (if (restricted) "1" else "0"),
            "wifiRestricted" to (if (wifiRestricted) "1" else "0"),
            "inProxy" to (if (inProxy) "1" else "0"),
            "vpn" to (if (vpn) "1" else "0"),
            "signalStrength" to signalStrength,
            "basicInfo" to basicInfo,
            "freeFlowInfo" to freeFlowInfo?.toJson(),
            "dnsList" to dnsInfo?.dnsList,
            "dhpc" to dnsInfo?.dhcp,
            "refer" to refer,
            "gateway" to gateway,
            "nqe" to nqe?.name,
            "weakNetwork" to (if (nqe == NetQuality.Bad) "1" else "0"),
            "firstDns" to firstDns,
            "dnsInvalid" to (if (dnsInvalid) "1" else "0"),
            "title" to title,
            "subTitle" to subTitle,
            "buttonText" to buttonText,
            "buttonTarget" to buttonTarget,
            "errValue" to errValue
        )
    }

    fun loadDisplayInfo() {
        val configHolder = NetworkDiagnoseConfig
        val config = configHolder.networkEnvReasonConfig
        // The first matching cause, in this order of priority, decides the displayed reason
        this.errValue =
            if (restricted) NetworkErrorCode.Restricted.tag
            else if (unreachable) NetworkErrorCode.Unreachable.tag
            else if (vpn) ConnectionErrorCode.InVPN.tag
            else if (inProxy) ConnectionErrorCode.InProxy.tag
            else if (dnsInvalid) ConnectionErrorCode.InvalidDns.tag
            else if (wifiRestricted) NetErrorCode.WifiRestricted.tag
            else if (configHolder.showNqeErrorPage && nqe == NetQuality.Bad) NetErrorCode.NQE.tag
            else BaseErrorCode.None.tag
        // A None result reads the Default entry; any other result uses its tag as the key.
        val cfgKey = if (errValue == BaseErrorCode.None.tag) "Default" else errValue
        val envObj = config.optJSONObject(cfgKey)
        // With no matching entry, the four display fields keep their earlier values, which are
        // null on the first call.
        if (envObj != null) {
            this.title = JsonUtils.getStringOrNull(envObj, "title")
            this.subTitle = JsonUtils.getStringOrNull(envObj, "subTitle")
            this.buttonText = JsonUtils.getStringOrNull(envObj, "buttonText")
            this.buttonTarget = JsonUtils.getStringOrNull(envObj, "buttonTarget")
            var target = buttonTarget
            val referValue = refer
            // Only the Default page gets refer; for example, target T?a=1 with refer R becomes
            // T?a=1&refer=R.
            if (cfgKey == "Default" && target != null && referValue != null) {
                try {
                    target = Uri.parse(target).buildUpon()
                        .appendQueryParameter("refer", referValue).build().toString()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            this.buttonTarget = target
        }
    }

    fun setRefer(refer: String?) {
        this.refer = refer
    }
}
