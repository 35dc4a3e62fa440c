/*
 * Names the transport of the active network, tested in the fixed order wifi, cellular, ethernet,
 * so a network with several transports gets the first name that matches and any other transport
 * gets the catch-all name.
 */
package netutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.AppContext;

/**
 * The type of the active network as the network layer names it: "wifi", "cellular", "ethernet"
 * or "other"; "" when there is no network.
 */
public class NetworkUtils {

    public static String getNetworkType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return "";
            }
            Network network = manager.getActiveNetwork();
            // With no active network the capabilities are not queried, and the result is the same
            // as when they are unknown.
            NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
            if (capabilities == null) {
                return "";
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "wifi";
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "cellular";
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return "ethernet";
            }
            return "other";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
