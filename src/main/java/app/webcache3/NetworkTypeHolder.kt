/*
 * Tracks the device's current connection type and tells registered listeners when it changes.
 * startMonitoring registers a callback with ConnectivityManager; until then, or if registration
 * fails, networkType stays UNKNOWN. A capability change reclassifies the type and notifies
 * listeners only when the type differs from before. A lost network switches silently to the
 * remaining active network's type, or to NONE if there is none. Listeners run on the thread that
 * delivers the callbacks, and the copy-on-write list lets listeners be added during a
 * notification.
 */
package app.webcache3

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.log2.DebugLog
import com.netease.cloudmusic.monitor.Monitor
import java.util.concurrent.CopyOnWriteArrayList
import app.AppContext
import app.ServiceFacade

class NetworkTypeHolder {

    private val appContext: Context = AppContext.getInstance().applicationContext

    /**
     * The system service is looked up on first use, which happens in startMonitoring or onLost.
     */
    private val connectivityManagerLazy = lazy {
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private val connectivityManager: ConnectivityManager
        get() = connectivityManagerLazy.value

    /**
     * Starts as UNKNOWN and changes only when a callback arrives.
     */
    var networkType = NetworkType.UNKNOWN
    private val listeners = CopyOnWriteArrayList<NetworkTypeListener>()
    /**
     * Callbacks can arrive for several matching networks at once, and whichever reports last sets
     * the single type.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            val oldType = networkType
            updateNetworkType(networkCapabilities)
            // Comparing against the saved old value keeps repeated updates for the same transport,
            // such as signal changes, from reaching listeners.
            if (networkType != oldType) {
                DebugLog.logDebug(TAG, "notifyNetworkTypeChanged:oldNetworkType:$oldType newNetworkType:${networkType}")
                notifyListeners(oldType, networkType)
            }
        }

        override fun onLost(network: Network) {
            DebugLog.logDebug(TAG, "onLost:network:$network")
            // Listeners are not told about this. The next capabilities change is reported with
            // the type set here as the old type.
            val active = connectivityManager.activeNetwork
            // The lost network may still be reported as active, so it is excluded here. For
            // example, losing Wi-Fi while cellular is active sets the type to CELLULAR.
            val activeCapabilities = if (active != null && active != network) connectivityManager.getNetworkCapabilities(active) else null
            if (activeCapabilities != null) {
                updateNetworkType(activeCapabilities)
            } else {
                networkType = NetworkType.NONE
            }
        }
    }

    private fun updateNetworkType(networkCapabilities: NetworkCapabilities?) {
        if (null == networkCapabilities) return
        // Without the INTERNET capability, a network counts as NONE whatever its transport. Wi-Fi
        // is checked before cellular, so a network that reports both is classed as WIFI.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> {
                    networkType = NetworkType.WIFI
                }

                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    networkType = NetworkType.CELLULAR
                }

                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    networkType = NetworkType.ETHERNET
                }

                else -> {
                    networkType = NetworkType.OTHER
                }
            }
        } else {
            networkType = NetworkType.NONE
        }
    }


    private fun notifyListeners(oldNetworkType: NetworkType, newNetworkType: NetworkType) {
        listeners.forEach { listener ->
            listener.onNetworkTypeChanged(oldNetworkType, newNetworkType)
        }
    }

    fun addListener(networkTypeListener: NetworkTypeListener) {
        listeners.add(networkTypeListener)
    }

    /**
     * Returns false when registration throws, for example when the network-state permission is
     * missing or when this callback is already registered from an earlier call. The failure is
     * also reported to Monitor as a warning.
     */
    fun startMonitoring(): Boolean {
        return try {
            val request = NetworkRequest.Builder().build()
            connectivityManager.registerNetworkCallback(request, networkCallback)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            ServiceFacade.getService(Monitor::class.java)?.logActiveReport(TAG, 1.0, "warn", "start error,message:${e.message}")
            false
        }
    }

    companion object {
        private const val TAG = "NetworkTypeHolder"
    }
}
