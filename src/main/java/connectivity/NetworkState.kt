package connectivity

import android.content.Context
import android.net.ConnectivityManager
import app.AppContext

/**
 * Whether the device is online right now, read from the system on every call.
 */
object NetworkState {

    /**
     * True when the active network is connected; false without one or when the system cannot be
     * asked.
     */
    @Suppress("DEPRECATION")
    fun isAvailable(): Boolean = try {
        val manager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        manager?.activeNetworkInfo?.isConnected == true
    } catch (e: RuntimeException) {
        false
    }
}
