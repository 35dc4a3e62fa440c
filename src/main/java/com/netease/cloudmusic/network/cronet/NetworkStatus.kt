package com.netease.cloudmusic.network.cronet

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import app.AppContext

/**
 * The state of the active network as the network statistics record it.
 */
object NetworkStatus {

    private fun capabilities(): NetworkCapabilities? = try {
        val manager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        manager?.activeNetwork?.let { manager.getNetworkCapabilities(it) }
    } catch (e: RuntimeException) {
        null
    }

    fun isWifi(): Boolean = capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    fun isCellular(): Boolean = capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true

    /**
     * "wifi", "cellular", "other", or "none" without a network.
     */
    @JvmStatic
    fun getNetworkType(): String = when {
        capabilities() == null -> "none"
        isWifi() -> "wifi"
        isCellular() -> "cellular"
        else -> "other"
    }

    /**
     * The network type for statistics records; the same values as getNetworkType.
     */
    @JvmStatic
    fun getNetType(): String = getNetworkType()

    /**
     * The name of the mobile operator, "unknown" when there is none.
     */
    fun operatorName(): String = try {
        val telephony = AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        telephony?.networkOperatorName?.takeIf { it.isNotEmpty() } ?: "unknown"
    } catch (e: RuntimeException) {
        "unknown"
    }
}
