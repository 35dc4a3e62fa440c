/*
 * Reads the gateway address of the active network and of Wi-Fi from the platform connectivity and
 * Wi-Fi services, using the application context from AppHolder. Each method returns "unknown" when
 * its permission is not granted or the data is unavailable, and an empty string in the cases noted
 * below.
 */
package app.gartavia

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import app.diagnose.AppHolder
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * 网络信息获取工具类
 */
object NetworkInfoUtils {
    private val context: Context by lazy { AppHolder.application }

    /**
     * 获取当前网络的网关地址
     */
    fun getGatewayAddress(): String {
        if (!NetworkUtils.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            return "unknown"
        }
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return "unknown"
        // No link properties or no routes give "unknown". Routes without a default route that
        // carries a gateway give an empty string.
        return connectivityManager.getLinkProperties(connectivityManager.activeNetwork)
            ?.let { if (it.routes.isNotEmpty()) it.routes.firstOrNull { r -> r.isDefaultRoute }?.gateway?.hostAddress ?: "" else null }
            ?: "unknown"
    }

    /**
     * 获取当前Wi-Fi网络的网关地址
     */
    fun getWifiGatewayAddress(): String {
        if (!NetworkUtils.hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
            return "unknown"
        }
        // Wi-Fi that is switched off gives "unknown", and a missing dhcpInfo gives an empty
        // string.
        return (context.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.takeIf(WifiManager::isWifiEnabled)
            ?.let { wifiManager ->
                wifiManager.dhcpInfo?.gateway?.let { gateway ->
                    try {
                        InetAddress.getByAddress(gateway.toAddressBytes()).hostAddress
                    } catch (e: UnknownHostException) {
                        e.printStackTrace()
                        return "unknown"
                    }
                } ?: ""
            }
            ?: "unknown"
    }

    /**
     * DhcpInfo keeps an IPv4 address in an int with the first octet in the lowest byte.
     */
    private fun Int.toAddressBytes(): ByteArray = byteArrayOf(
        (this and 0xFF).toByte(), (this shr 8 and 0xFF).toByte(),
        (this shr 16 and 0xFF).toByte(), (this shr 24 and 0xFF).toByte()
    )
}
