/*
 * Answers questions about the device's connectivity by querying system services through the
 * application context: permission grants, the active transport, proxy, VPN, the local IPv4 address
 * and the SIM carrier. getNetworkType is the central classifier. It reads the active network's
 * capabilities and, for cellular transport, hands off to getCellularNetworkType, which needs
 * READ_PHONE_STATE and a ready SIM to tell the generation apart. isWifiNetwork,
 * isMobileNetworkType and isNetworkNone fall back to getNetworkType when no type is passed in.
 * Most methods catch every Throwable, print it, and return a neutral default instead of throwing.
 */
package app.gartavia

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.diagnose.AppHolder
import app.diagnose3.CarrierType
import app.diagnose3.NetworkType
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections

object NetworkUtils {

    /**
     * The application is resolved on first use and then cached, so AppHolder.application must
     * already be set before any method here is called.
     */
    private val contextLazy = lazy { AppHolder.application }
    private val context get() = contextLazy.value

    private val cellularNetworkTypes = arrayOf(
        NetworkType.CELLULAR, NetworkType.T_5G,
        NetworkType.T_4G, NetworkType.T_3G, NetworkType.T_2G,
    )

    @JvmStatic
    fun hasPermission(permission: String): Boolean {
        // Returns true only for PERMISSION_GRANTED; any other result counts as not held.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * App 是否未被授予网络权限
     */
    @JvmStatic
    fun isInternetPermissionDenied(): Boolean {
        return !hasPermission(Manifest.permission.INTERNET)
    }

    /**
     * 当前网络类型是否为 WiFi
     */
    @JvmStatic
    @JvmOverloads
    fun isWifiNetwork(networkType: NetworkType? = null): Boolean {
        // Passing an already known type skips a second system query; null means the current
        // network is queried now.
        return (networkType ?: getNetworkType()) == NetworkType.WIFI
    }

    /**
     * 当前网络类型是否为蜂窝网
     */
    @JvmStatic
    @JvmOverloads
    fun isMobileNetworkType(networkType: NetworkType? = null): Boolean {
        // The generic CELLULAR value is included, so a cellular link still counts when its
        // generation could not be refined. A new list is built on every call.
        return arrayListOf(
            NetworkType.CELLULAR, NetworkType.T_2G,
            NetworkType.T_3G, NetworkType.T_4G, NetworkType.T_5G,
        ).contains(networkType ?: getNetworkType())
    }

    /**
     * 当前网络类型是否未联网
     */
    @JvmStatic
    fun isNetworkNone(): Boolean {
        // UNKNOWN is not treated as "none": it is returned when the service is missing or an
        // exception occurs.
        return getNetworkType() == NetworkType.NONE
    }

    /**
     * 是否使用代理上网
     */
    @JvmStatic
    fun isProxyEnabled(): Boolean {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val cm = connectivityManager?.getLinkProperties(connectivityManager.activeNetwork)
            val proxy = cm?.httpProxy
            // A proxy counts only with a non-empty host and a non-zero port; port 0 is treated as
            // no proxy.
            proxy != null && !TextUtils.isEmpty(proxy.host) && proxy.port != 0
        } catch (ex: Throwable) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * VPN 是否开启
     */
    @JvmStatic
    fun isVpnActive(): Boolean {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            connectivityManager?.let {
                // A missing manager or missing capabilities both reduce to false through the elvis
                // operator.
                it.getNetworkCapabilities(it.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            } ?: false
        } catch (ex: Throwable) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * 获取客户端局域网 IP 地址
     */
    fun getLocalIpAddress(): String {
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces are
            // enumerated; IPv6 addresses are skipped. The return inside the inline forEach exits
            // the whole function.
            Collections.list(NetworkInterface.getNetworkInterfaces()).forEach { ni ->
                Collections.list(ni.inetAddresses).forEach { addr ->
                    if (!addr.isLoopbackAddress && addr is Inet4Address) {
                        return addr.hostAddress ?: "unknown"
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return "unknown"
    }

    /**
     * 获取运营商类型
     */
    fun getCarrierType(): CarrierType {
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // The SIM operator code is compared against fixed lists. A null code becomes an empty
            // string and falls to UNKNOWN, as does an unready SIM or a missing service.
            telephonyManager?.let { tm ->
                if (!isSimReady(tm)) CarrierType.UNKNOWN else when (tm.simOperator ?: "") {
                    // 中国移动
                    "46000", "46002", "46004", "46007" -> CarrierType.MOBILE
                    // 中国联通
                    "46001", "46006", "46009" -> CarrierType.UNICOM
                    // 中国电信
                    "46003", "46005", "46011" -> CarrierType.TELECOM
                    else -> CarrierType.UNKNOWN
                }
            } ?: CarrierType.UNKNOWN
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return CarrierType.UNKNOWN
        }
    }

    /**
     * 获取当前网络类型
     */
    @JvmStatic
    fun getNetworkType(): NetworkType {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            when {
                // A missing service gives UNKNOWN, which is kept apart from NONE (no active
                // network).
                connectivityManager == null -> NetworkType.UNKNOWN
                // 当没有联网时，会返回 null
                connectivityManager.activeNetwork == null -> NetworkType.NONE
                else -> {
                    // Transports are tested in order, so a network reporting both Wi-Fi and
                    // cellular is classified as WIFI. Missing capabilities give UNKNOWN.
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.let {
                        // An active network without INTERNET capability is reported as NONE, the
                        // same as having no network at all.
                        if (!it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            NetworkType.NONE
                        } else when {
                            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                            it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> getCellularNetworkType()
                            it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
                            it.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> NetworkType.BLUETOOTH
                            else -> NetworkType.UNKNOWN
                        }
                    } ?: NetworkType.UNKNOWN
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return NetworkType.UNKNOWN
        }
    }

    @JvmStatic
    private fun isSimReady(telephonyManager: TelephonyManager): Boolean {
        return try {
            // Only ABSENT and UNKNOWN count as not ready; every other state, including locked
            // ones, passes. An exception counts as not ready.
            telephonyManager.simState !in listOf(
                TelephonyManager.SIM_STATE_ABSENT, TelephonyManager.SIM_STATE_UNKNOWN,
            )
        } catch (ex: Throwable) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * Splits a connection already known to be cellular into a generation. Every failure path
     * returns the generic CELLULAR, never UNKNOWN, so callers still see a mobile link.
     */
    @SuppressLint("MagicNumberError")
    private fun getCellularNetworkType(): NetworkType {
        // 无权限、无 TelephonyManager 或 SIM 卡不可用时，无法细分蜂窝网类型
        if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return NetworkType.CELLULAR
        }
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return NetworkType.CELLULAR
        if (!isSimReady(telephonyManager)) {
            return NetworkType.CELLULAR
        }

        return try {
            // Reads dataNetworkType on API 24 and above, and the deprecated networkType below
            // that. Codes not listed, such as NETWORK_TYPE_UNKNOWN, fall to the generic CELLULAR.
            // IWLAN is counted as 4G.
            when (telephonyManager.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this.dataNetworkType
                } else {
                    @Suppress("DEPRECATION")
                    this.networkType
                }
            }) {
                // 2G
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN,
                TelephonyManager.NETWORK_TYPE_GSM,
                -> NetworkType.T_2G
                // 3G
                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                -> NetworkType.T_3G
                // 4G
                TelephonyManager.NETWORK_TYPE_LTE,
                TelephonyManager.NETWORK_TYPE_IWLAN,
                19, // LTE_CA
                -> NetworkType.T_4G
                // 5G
                TelephonyManager.NETWORK_TYPE_NR -> NetworkType.T_5G
                else -> NetworkType.CELLULAR
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            // The transport is already known to be cellular, so a failed lookup still reports
            // CELLULAR rather than UNKNOWN.
            NetworkType.CELLULAR
        }
    }
}
