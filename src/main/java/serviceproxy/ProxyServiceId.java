package serviceproxy;

import androidx.annotation.NonNull;

import app.uniqueid.UniqueId;
import app.uniqueid.UniqueIdType;

/**
 * A name-based id whose type parameter carries the proxy type. Lookups keyed by it return T
 * without a cast at the call site.
 */
public class ProxyServiceId<ProxyType> extends UniqueId<ProxyServiceManager> {

    public ProxyServiceId(@NonNull String name) {
        super(name);
    }

    @Override
    public UniqueIdType getType() {
        // Every instance reports the same type constant, whatever its name.
        return UniqueIdType.PROXY_SERVICE_UNIQUE_ID;
    }
}
