/*
 * Reports a signal level for the current connection. Wi-Fi uses the connected RSSI mapped linearly
 * onto 0–4, and mobile uses the first cell of the highest available generation. A value of -1
 * marks an unavailable mobile level or a network type that is neither. getSignalLevel picks the
 * path through NetworkUtils, and the Application context is taken from AppHolder once, on first
 * use.
 */
package app.gartavia

import android.Manifest
import android.content.Context
import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import app.diagnose.AppHolder
import app.diagnose3.NetworkType

object SignalStrength {
    /**
     * 使用 lazy 包装，首次访问时初始化，后续访问直接返回已初始化的 Context 实例。
     */
    private val appContext by lazy { AppHolder.application }

    private fun getContext(): Context {
        return appContext
    }

    /**
     * 获取 Wi-Fi 信号强度级别
     * @return 0-4
     */
    private fun wifiLevel(): Int {
        val rssi = wifiRssi()
        // 0 dBm means Wi-Fi info is unavailable, so it maps to the lowest level.
        return if (rssi == 0) 0 else rssiToLevel(rssi)
    }

    /**
     * 获取 Wi-Fi 信号强度（dBm）
     * @return 例如 -50（很好）到 -90（很差），0 表示无连接或不可用
     */
    private fun wifiRssi(): Int {
        try {
            val wifiManager =
                getContext().getSystemService(Context.WIFI_SERVICE) as android.net.wifi.WifiManager
            // Any exception from the service lookup, cast or read falls through to 0, the value
            // wifiLevel treats as unavailable.
            return wifiManager.connectionInfo.rssi
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 将 RSSI（dBm）转换为信号等级（0~4）
     * @param rssi 信号强度值
     * @return 0~4，越大信号越好
     */
    private fun rssiToLevel(rssi: Int): Int {
        return when {
            rssi <= -100 -> 0
            rssi >= -55 -> 4
            else -> {
                // A linear map across the 45 dB span: -70 gives 30*4/45 = 2.67, which is truncated
                // to level 2.
                val minRssi = -100;
                val maxRssi = -55;
                val maxLevel = 4;
                ((rssi - minRssi) * maxLevel.toFloat() / (maxRssi - minRssi)).toInt()
            }
        }
    }

    private fun cellSignalLevel(): Int {
        // 首先检查定位权限
        try {
            // Missing fine-location permission, a missing telephony service or a null cell list
            // all give -1 rather than 0.
            if (!NetworkUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                return -1
            }
            val telephonyManager = getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                ?: return -1
            // 获取所有基站信息
            val allCellInfo: List<CellInfo> = telephonyManager.allCellInfo ?: return -1
            // 根据信号类型获取相应的信号强度
            // 优先级：5G > 4G > 3G > 2G
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // CellInfoNr is only checked on Q and later. Each check returns the first matching
                // cell's level, which is not necessarily the strongest cell of that type.
                allCellInfo.filterIsInstance<CellInfoNr>().firstOrNull()?.let { return it.cellSignalStrength.level }
            }
            allCellInfo.filterIsInstance<CellInfoLte>().firstOrNull()?.let { return it.cellSignalStrength.level }
            allCellInfo.filterIsInstance<CellInfoWcdma>().firstOrNull()?.let { return it.cellSignalStrength.level }
            allCellInfo.filterIsInstance<CellInfoCdma>().firstOrNull()?.let { return it.cellSignalStrength.level }
            allCellInfo.filterIsInstance<CellInfoGsm>().firstOrNull()?.let { return it.cellSignalStrength.level }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Reached when no cell matches any listed type or a call throws.
        return -1
    }


    @JvmStatic
    fun getSignalLevel(networkType: NetworkType): Int {
        // Wi-Fi is tested before mobile, so a type both helpers accept takes the Wi-Fi path, which
        // never returns -1.
        return if (NetworkUtils.isWifiNetwork(networkType)) {
            wifiLevel()
        } else if (NetworkUtils.isMobileNetworkType(networkType)) {
            cellSignalLevel()
        } else {
            -1
        }
    }
}
