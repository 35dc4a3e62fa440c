/*
 * Answers the JS netinfo query with a one-off snapshot of the active network. getCurrentState
 * resolves the promise at once with the map from currentState. currentState reads the active
 * network's capabilities from ConnectivityManager and derives the connection type and both flags
 * from them.
 */
package com.netease.cloudmusic.module.reactnative.netinfo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

/**
 * RNCNetInfo: tells JS the current connection, as @react-native-community/netinfo reads it:
 * type ("wifi", "cellular", "ethernet", "other" or "none"), isConnected and isInternetReachable.
 */
class NetInfoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "RNCNetInfo"

    @ReactMethod
    fun getCurrentState(requestedInterface: String?, promise: Promise) {
        promise.resolve(currentState())
    }

    private fun currentState(): WritableMap {
        val manager = reactApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // This is null when the service is unavailable, when there is no active network, or when
        // its capabilities can't be read; each of these ends as type "none" with both flags false.
        val capabilities = manager?.activeNetwork?.let { manager.getNetworkCapabilities(it) }
        // The order of the checks decides networks with several transports: one that has both wifi
        // and cellular reports "wifi".
        val type = when {
            capabilities == null -> "none"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
        // Any active network whose capabilities could be read counts as connected, even one that
        // has no internet access.
        val connected = capabilities != null
        return Arguments.createMap().apply {
            putString("type", type)
            putBoolean("isConnected", connected)
            // VALIDATED means the system confirmed that the network reaches the internet, so a
            // captive-portal Wi-Fi gives isConnected true but isInternetReachable false. The !!
            // cannot fail, because connected is checked first.
            putBoolean("isInternetReachable", connected && capabilities!!.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
        }
    }
}
