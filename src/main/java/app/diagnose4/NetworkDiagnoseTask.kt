/*
 * Gathers a snapshot of the current network into the shared diagnose state in four stages:
 * connectivity, permission, VPN and proxy, and signal strength. When enabled is true, each stage
 * ends by calling onStepEnd with its index from 0 to 3. It then suspends on the shared flow until
 * a value is emitted, and afterwards either aborts with DiagnoseException or calls onStepStart
 * with the same index. Only the first two pauses can abort, on an unreachable or restricted state.
 * A last check may abort once all stages have run.
 */
package app.diagnose4

import app.config.AppConfigHolder
import app.diagnose.DiagnoseException
import app.diagnose.NetDiagController
import app.diagnose3.CarrierType
import app.diagnose3.DiagnoseTask as DiagnoseContext
import app.diagnose3.LocalIpInfo
import app.log2.DebugLog
import app.gartavia.DnsResolver
import app.gartavia.NetworkInfoUtils
import app.gartavia.NetworkUtils
import app.gartavia.SignalStrength
import util.throttle.RateLimiter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

class NetworkDiagnoseTask(diagnoseContext: DiagnoseContext) : JobAwareDiagnoser(diagnoseContext) {

    // Awaited between steps; the diagnosis continues once a value is emitted
    private val flow: MutableSharedFlow<Unit> by lazy {
        MutableSharedFlow<Unit>()
    }

    override suspend fun diagnose() {
        val diagnoseState = diagnoseContext.diagnoseState
        val globalConfig = diagnoseContext.globalConfig
        val callback = diagnoseContext.callback

        diagnoseState.setNetworkType(NetworkUtils.getNetworkType())

        val isMobileNetwork = NetworkUtils.isMobileNetworkType(diagnoseState.getNetworkType())
        val isWifiNetwork = NetworkUtils.isWifiNetwork(diagnoseState.getNetworkType())
        val isNetworkNone = NetworkUtils.isNetworkNone()

        diagnoseState.setFreeFlowInfo(
            if (isMobileNetwork) AppConfigHolder.deviceInfo else null)

        diagnoseState.setNqe(NetDiagController.instance.netQuality)

        diagnoseState.setCarrier(
            if (isMobileNetwork) NetworkUtils.getCarrierType() else CarrierType.UNKNOWN)

        diagnoseState.setDnsInfo(DnsResolver.collectDnsInfo())

        // An absent network yields an empty string, while a connected network that is neither
        // Wi-Fi nor mobile yields "unknown".
        diagnoseState.setGateway(when {
            isNetworkNone -> ""
            isWifiNetwork -> NetworkInfoUtils.getWifiGatewayAddress()
            isMobileNetwork -> NetworkInfoUtils.getGatewayAddress()
            else -> "unknown"
        })

        diagnoseState.setLocalNetInfo(LocalIpInfo())

        DebugLog.log("network connect diagnose")
        diagnoseState.setUnreachable(isNetworkNone)

        if (enabled) {
            callback?.get()?.onStepEnd(0)
            flow.first()
            // The state is read again after resuming rather than reusing isNetworkNone, so the
            // abort follows whatever the state holds at that point.
            if (diagnoseState.isUnreachable()) {
                throw DiagnoseException("interrupt by network is unreachable")
            } else {
                callback?.get()?.onStepStart(0)
            }
        }

        DebugLog.log("network permission diagnose")
        diagnoseState.setRestricted(NetworkUtils.isInternetPermissionDenied())
        // Rate limiting is consulted only on Wi-Fi; any other network is recorded as not Wi-Fi
        // restricted.
        diagnoseState.setWifiRestricted(if (isWifiNetwork) {
            RateLimiter.isLimited()
        } else {
            false
        })
        if (enabled) {
            callback?.get()?.onStepEnd(1)
            flow.first()
            if (diagnoseState.isRestricted()) {
                throw DiagnoseException("interrupt by network is restricted")
            } else {
                callback?.get()?.onStepStart(1)
            }
        }

        DebugLog.log("network vpn diagnose")
        diagnoseState.setVpn(NetworkUtils.isVpnActive())

        DebugLog.log("network proxy diagnose")
        diagnoseState.setInProxy(if (isWifiNetwork) NetworkUtils.isProxyEnabled() else false)
        if (enabled) {
            callback?.get()?.onStepEnd(2)
            flow.first()
            callback?.get()?.onStepStart(2)
        }

        DebugLog.log("network signalStrength diagnose")
        diagnoseState.setSignalStrength(SignalStrength.getSignalLevel(diagnoseState.getNetworkType()))
        if (enabled) {
            callback?.get()?.onStepEnd(3)
            flow.first()
            callback?.get()?.onStepStart(3)
        }

        // Runs after every stage, whether or not the paced steps ran, and aborts only when both
        // the config flag and checkAll() are true.
        if (globalConfig.isAotAnalyzeEnabled && diagnoseState.checkAll()) {
            throw DiagnoseException("interrupt by aotAnalyse")
        }
    }
}
