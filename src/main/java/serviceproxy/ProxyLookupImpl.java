package serviceproxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import exception.ServiceInvokeException;
import app.extlog.ExtensionLog;
import app.service.base.AbstractServiceManager;

/**
 * Resolves proxies from the service components held by the base manager. obtainProxy goes through
 * requireService and throws when nothing is found. obtainProxyOrNull goes through getService and
 * logs, then returns null, both on a missing entry and on any Throwable from getProxy.
 */
public class ProxyLookupImpl extends
        AbstractServiceManager<ProxyServiceId, ServiceProxy> implements
        ProxyServiceManager {

    /**
     * The bracketed prefix that starts every error message from this class.
     */
    private static final String tag = "e";

    @NonNull
    @Override
    public <T> T obtainProxy(@NonNull ProxyServiceId<T> proxyServiceId)
            throws ServiceInvokeException {
        ServiceProxy<T> lookupService = requireService(proxyServiceId, "obtainProxy");
        // Whatever requireService does when the id is absent, a null here still becomes a
        // ServiceInvokeException naming the id.
        if (lookupService == null) {
            throw new ServiceInvokeException(
                    "[" + tag + "]obtainProxy, the service uniqueId " + proxyServiceId
                            + " is not found !");
        }
        return lookupService.getProxy();
    }

    @Nullable
    @Override
    public <T> T obtainProxyOrNull(@NonNull ProxyServiceId<T> proxyServiceId) {
        ServiceProxy<T> lookupService = getService(proxyServiceId);
        if (lookupService == null) {
            ExtensionLog.error(
                    "[" + tag + "]obtainProxyOrNull, the service uniqueId " + proxyServiceId
                            + " is not found !");
            return null;
        } else {
            // Catching Throwable means no failure inside getProxy escapes this method; the caller
            // only ever sees null.
            try {
                return lookupService.getProxy();
            } catch (Throwable throwable) {
                ExtensionLog.error(
                        "[" + tag + "]obtainProxyOrNull, the service uniqueId " + proxyServiceId
                                + " proxy cast error !");
                return null;
            }
        }
    }
}
