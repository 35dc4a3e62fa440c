package serviceproxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import exception.ServiceInvokeException;

/**
 * Looks up a proxy by typed id. One method throws ServiceInvokeException when the id is missing;
 * the other returns null.
 */
public interface ProxyLookup {

    @NonNull
    <T> T obtainProxy(@NonNull ProxyServiceId<T> proxyServiceId) throws ServiceInvokeException;

    @Nullable
    <T> T obtainProxyOrNull(@NonNull ProxyServiceId<T> proxyServiceId);
}
