/*
 * Adds a section on the active network to the report and marks the BundleChain when the internet
 * is out of reach. It asks ConnectivityManager for the capabilities of the active network. With
 * none, it writes a single line, flags the network as unavailable and returns early. Otherwise it
 * names the first transport matched and says whether the INTERNET capability is present.
 */
package diagnose

import analysis.BundleChain
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.AppContext

/**
 * The active network: its transport and whether it reaches the internet.
 */
class ConnectivityDiagnose : BaseDiagnose() {
    override suspend fun diagnose(analyse: BundleChain?): String {
        diagnoseResult.append("--connectivity").append('\n')
        // as? yields null instead of throwing when the service is not a ConnectivityManager, and
        // that null leads into the no-network branch.
        val manager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val capabilities = manager?.activeNetwork?.let { manager.getNetworkCapabilities(it) }
        if (capabilities == null) {
            diagnoseResult.append("no active network").append('\n')
            analyse?.setNetworkUnavailable(true)
            return diagnoseResult.toString()
        }
        // The first match wins: a network with both wifi and VPN transports reports wifi.
        val transport = when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
            else -> "other"
        }
        val internet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        diagnoseResult.append("transport: $transport, internet: $internet").append('\n')
        if (!internet) {
            analyse?.setNetworkUnavailable(true)
        }
        return diagnoseResult.toString()
    }
}
