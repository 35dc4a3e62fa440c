/*
 * Reports the device location to the server through LbsRepository. Reports happen every five
 * minutes while the app is in the foreground, and on each platform location callback.
 * startPeriodicRefresh drives refreshLocation, which prefers coordinates from LocationManager2 and
 * otherwise falls back to the platform LocationManager's last known GPS or network fix. The result
 * goes to uploadLocation, which filters by account type and by distance from the last point the
 * server accepted. Double.MIN_VALUE in both coordinates marks an unknown location, and it is sent
 * as empty strings.
 */
package location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils
import app.login4.LoginManager
import app.media.PermissionUtils
import account.OperatorAccount
import app.viewmodel4.AppViewModel
import com.netease.cloudmusic.appground.IAppGroundManager
import message2.isOfficialAccount
import network.lbs.LbsRepository
import app.AppContext
import app.ServiceFacade
import app.ServiceLocator
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

/**
 * Service for reporting and managing user location data
 * Handles periodic location updates, permission checking, and location calculation
 */
class LocationReporter : AppViewModel(), LocationListener {

    /**
     * Last coordinates the server accepted, starting at 0.0. Only the success callback in
     * uploadLocation changes them, and every new reading is compared against them.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    private val repository = LbsRepository()
    /**
     * Holds the self-rescheduling refresh chain; cancelScheduledRefresh clears every pending
     * callback and message on it.
     */
    private val handler = Handler()

    /**
     * Calculate distance between two points in kilometers using the spherical law of cosines
     */
    private fun calculateDistance(lat0: Double, lat1: Double, lon0: Double, lon1: Double): Double {
        val r = 6378.1 // Earth's radius in km

        val phi0 = Math.toRadians(lat0)
        val lambda0 = Math.toRadians(lon0)
        val phi1 = Math.toRadians(lat1)
        val lambda1 = Math.toRadians(lon1)

        // d = r·acos(sin φ0·sin φ1 + cos φ0·cos φ1·cos Δλ). Example: two equator points one degree
        // of longitude apart give acos(cos 1°) ≈ 0.01745 rad, times 6378.1 ≈ 111.3 km.
        val sinTerm = sin(phi0) * sin(phi1)
        val cosTerm = cos(phi0) * cos(phi1) * cos(abs(lambda0 - lambda1))

        // Rounding can push the sum slightly past ±1 for equal or opposite points, and acos would
        // then return NaN, so the sum is clamped first.
        return r * acos((sinTerm + cosTerm).coerceIn(-1.0, 1.0))
    }

    /**
     * Request a location update and report the last known location
     */
    @SuppressLint("MissingPermission")
    private fun refreshLocation() {
        // Requests a fix, but the reading below takes the last known locations and does not wait
        // for this request.
        val locationManager = ServiceLocator.getService(LocationManager2::class.java)
        locationManager.requestLocation()

        val locationManager2 = ServiceFacade.getService(
            LocationManager2::class.java
        )

        // A legal list is read as [latitude, longitude], since index 1 goes to the longitude
        // argument. A legal list of any size other than two uploads nothing.
        val locations = locationManager2.getLastKnowLocations()
        if (locationManager2.hasLocationIllegal(locations)) {
            val hasLocationPermission = PermissionUtils.checkPermissions(
                AppContext.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            if (hasLocationPermission) {
                val lm =
                    AppContext.getContext().getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                // GPS is tried first and network second. With no fix, or no LocationManager
                // service, both coordinates become the Double.MIN_VALUE sentinel.
                var location = lm?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                if (location == null) {
                    location = lm?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                }
                uploadLocation(location?.longitude ?: Double.MIN_VALUE,
                    location?.latitude ?: Double.MIN_VALUE)
            } else {
                // Without either location permission, the unknown-location sentinel is uploaded.
                uploadLocation(Double.MIN_VALUE, Double.MIN_VALUE)
            }
        } else {
            if (locations.size == 2) {
                uploadLocation(locations[1], locations[0])
            }
        }
    }

    /**
     * Upload location data to server
     */
    private fun uploadLocation(longitude: Double, latitude: Double) {
        // Users who are not logged in, official IM accounts and operator accounts never report
        // location.
        if (!LoginManager.isLoggedIn()) {
            return
        }
        if (isOfficialAccount(LoginManager.getImAccId())) {
            // Official account
            return
        }
        if (OperatorAccount.isOperatorAccount(LoginManager.getUserId())) {
            // operator account
            return
        }

        // The argument order matches calculateDistance(lat0, lat1, lon0, lon1). Example: stored
        // (30.0, 120.0) and new (30.003, 120.0) are about 0.334 km apart, so that valid reading is
        // dropped.
        val distance = calculateDistance(this.latitude, latitude, this.longitude, longitude)
        val isUnder500Meters = distance < 0.5

        val isInvalidLocation = longitude == Double.MIN_VALUE && latitude == Double.MIN_VALUE
        if (!isInvalidLocation && isUnder500Meters) return

        // After a sentinel upload succeeds, the stored point is the sentinel too, so repeated
        // unknown readings are not resent. The first unknown reading after a real point, or after
        // the initial 0.0 values, is still sent.
        val isEmptyLocation = this.latitude == Double.MIN_VALUE && this.longitude == Double.MIN_VALUE
        if (isInvalidLocation && isEmptyLocation) {
            return
        }

        var uploadLng = longitude.toString()
        var uploadLat = latitude.toString()
        if (isInvalidLocation) {
            uploadLng = ""
            uploadLat = ""
        }

        // Only a successful response moves the reference point. After a failure, the next reading
        // is compared with the older point and uploaded again if it passes the filters.
        repository.uploadLocation(uploadLng, uploadLat).observeForever {
            if (it.isSuccess()) {
                this.latitude = latitude
                this.longitude = longitude
            }
        }
    }

    fun cancelScheduledRefresh() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Refreshes only in the foreground, but reschedules itself every five minutes in either case.
     * Each call starts its own chain, so calling it twice without cancelScheduledRefresh runs two
     * chains.
     */
    fun startPeriodicRefresh() {
        if (ServiceFacade.getService(IAppGroundManager::class.java).isForeground()) {
            refreshLocation()
        }
        handler.postDelayed({
            startPeriodicRefresh()
        }, 5 * DateUtils.MINUTE_IN_MILLIS)
    }

    /**
     * Platform fixes pass through the same account, distance and sentinel filters as periodic
     * refreshes.
     */
    override fun onLocationChanged(location: Location) {
        uploadLocation(location.longitude, location.latitude)
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }
}
