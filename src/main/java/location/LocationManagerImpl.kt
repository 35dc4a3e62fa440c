/*
 * Turns each request into at most one delivery of a location and an address. The shared request
 * path checks permission and picks a provider. deliver then stores the fix, looks up the address
 * on a single worker thread and posts the result to the main thread. The location-only request and
 * both listener kinds go through this same path. The last stored fix is what getLastKnowLocations
 * returns.
 */
package location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.AppContext
import java.util.Locale
import java.util.concurrent.Executors

/**
 * LocationManager2 over the platform LocationManager: one fix per request from the network
 * provider, or GPS when the network provider is off. The last fix is kept for
 * getLastKnowLocations. Addresses are looked up with Geocoder off the main thread and the result
 * is delivered on the main thread.
 */
class LocationManagerImpl : LocationManager2 {

    /**
     * It is written on whichever thread delivers a fix and read by getLastKnowLocations from any
     * thread, so it is volatile.
     */
    @Volatile
    private var lastLocation: Location? = null

    /**
     * A single worker thread runs geocoder lookups one at a time, in the order the fixes arrive.
     */
    private val geocodeExecutor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun requestLocation() {
        // Even with no listener, a fix still passes through deliver and so updates lastLocation.
        request { _, _ -> }
    }

    override fun requestLocation(listener: LocationManager2.LocationListener2) {
        request { location, address -> listener.onLocationChanged(location, address) }
    }

    override fun requestLocationWithAddress(listener: LocationManager2.AddressLocationListener) {
        request { location, address -> listener.onLocationChanged(location, address) }
    }

    override fun getLastKnowLocations(): DoubleArray {
        val location = lastLocation ?: return DoubleArray(0)
        return doubleArrayOf(location.latitude, location.longitude)
    }

    override fun hasLocationIllegal(locations: DoubleArray?): Boolean {
        // Any array that is not exactly two values is rejected. For example, {91.0, 10.0} fails
        // the latitude range and {0.0, 0.0} is rejected as no fix, while {30.5, 120.2} passes.
        if (locations == null || locations.size != 2) {
            return true
        }
        val latitude = locations[0]
        val longitude = locations[1]
        return latitude !in -90.0..90.0 || longitude !in -180.0..180.0 ||
                (latitude == 0.0 && longitude == 0.0)
    }

    private fun hasPermission(context: Context): Boolean {
        // Either fine or coarse location permission is enough.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    private fun request(callback: (Location?, Address?) -> Unit) {
        val context = AppContext.getContext()
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // On this path, and whenever deliver gets null, the callback runs at once on the caller's
        // thread instead of being posted to the main thread.
        if (manager == null || !hasPermission(context)) {
            callback(null, null)
            return
        }
        val provider = when {
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            else -> null
        }
        // With both providers off, the passive provider's last known location is delivered, which
        // may be null.
        if (provider == null) {
            deliver(context, manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER), callback)
            return
        }
        try {
            manager.requestSingleUpdate(provider, object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    deliver(context, location, callback)
                }

                override fun onProviderEnabled(provider: String) {
                }

                override fun onProviderDisabled(provider: String) {
                    // If the provider is switched off before a fix arrives, its last known
                    // location is delivered instead.
                    deliver(context, manager.getLastKnownLocation(provider), callback)
                }

                @Deprecated("Deprecated in Java")
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                }
            }, Looper.getMainLooper())
        } catch (e: RuntimeException) {
            e.printStackTrace()
            // If the single update cannot be started, the provider's last known location is used,
            // so the caller still gets one answer.
            deliver(context, manager.getLastKnownLocation(provider), callback)
        }
    }

    private fun deliver(context: Context, location: Location?, callback: (Location?, Address?) -> Unit) {
        // A null location leaves lastLocation unchanged and skips the address lookup.
        if (location == null) {
            callback(null, null)
            return
        }
        lastLocation = location
        geocodeExecutor.execute {
            // Any failed lookup or a missing geocoder gives a null address; the location is still
            // delivered with it.
            val address = try {
                if (Geocoder.isPresent()) {
                    @Suppress("DEPRECATION")
                    Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.latitude, location.longitude, 1)
                        ?.firstOrNull()
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            // Both the fix and its address reach the callback together on the main thread.
            mainHandler.post { callback(location, address) }
        }
    }
}
