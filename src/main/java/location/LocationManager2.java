package location;

import android.location.Address;
import android.location.Location;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.INoProguard;

/**
 * The device location service, registered by LocationFacadeInit. Locations are only read when the
 * app holds a location permission; otherwise listeners get null.
 */
public interface LocationManager2 extends INoProguard {

    /**
     * Receives one location fix with its address; both are null when no fix could be made.
     */
    interface LocationListener2 {
        void onLocationChanged(@Nullable Location location, @Nullable Address address);
    }

    /**
     * Like LocationListener2, for callers that only want to be told when they choose to.
     */
    interface AddressLocationListener {
        default void onLocationChanged(@Nullable Location location, @Nullable Address address) {
        }
    }

    /**
     * Refreshes the stored location in the background, without a listener.
     */
    void requestLocation();

    void requestLocation(LocationListener2 listener);

    void requestLocationWithAddress(AddressLocationListener listener);

    /**
     * The stored location as {latitude, longitude}, or an empty array before the first fix.
     */
    double[] getLastKnowLocations();

    /**
     * True when the array does not hold a usable {latitude, longitude} pair.
     */
    boolean hasLocationIllegal(double[] locations);
}
