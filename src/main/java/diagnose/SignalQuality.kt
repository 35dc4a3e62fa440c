package diagnose

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.AppContext
import app.ServiceFacade
import com.netease.cloudmusic.monitor.Monitor

/**
 * The connection quality as the network detection sees it.
 */
object SignalQuality {

    /**
     * Whether the active network can reach the internet.
     */
    fun isNetworkAvailable(): Boolean = try {
        val manager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val capabilities = manager?.activeNetwork?.let { manager.getNetworkCapabilities(it) }
        capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    } catch (e: RuntimeException) {
        false
    }

    /**
     * Reports an event of the detection through the monitor, if one is registered.
     */
    fun reportActive(name: String, key: String, value: Any?) {
        ServiceFacade.getService(Monitor::class.java)?.logActiveReport(name, 1.0, "info", key, value)
    }
}
